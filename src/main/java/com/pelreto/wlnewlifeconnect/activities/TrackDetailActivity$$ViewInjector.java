/*
 * Binds TrackDetailActivity's six view fields to views in its layout and wires three of them to
 * the activity's handlers. Inject looks up each id in the source, casts the view and assigns it to
 * the matching field. The organization name and subscribe button forward clicks to launchOrgDetail
 * and subscribeClick. The delivery-time spinner forwards each selected position to onItemSelected.
 * Reset nulls every field again, so it must run only after the views are no longer used.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;
import com.pelreto.wlnewlifeconnect.widgets.TimeSpinner;

public class TrackDetailActivity$$ViewInjector {
  /**
   * Each cast throws ClassCastException if the layout puts a view of another type under that id;
   * target is final so the anonymous listeners below can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final TrackDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logoBLIV, "field 'iconView'");
    target.iconView = (BigLetterImageView) view;
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackName'");
    target.trackName = (TextView) view;
    view = finder.findRequiredView(source, R.id.org_name, "field 'orgName' and method 'launchOrgDetail'");
    target.orgName = (TextView) view;
    // DebouncingOnClickListener calls doClick, which hands the click to the activity with no
    // arguments.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.launchOrgDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.description_contents, "field 'descriptionContents'");
    target.descriptionContents = (TextView) view;
    view = finder.findRequiredView(source, R.id.delivery_time, "field 'deliveryTimeSpinner' and method 'onItemSelected'");
    target.deliveryTimeSpinner = (TimeSpinner) view;
    ((android.widget.AdapterView<?>) view).setOnItemSelectedListener(
      new android.widget.AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the position is passed on; onItemSelected reads the selected item from the
          // spinner itself.
          target.onItemSelected(p2);

        }

        // An empty selection is ignored, so the activity keeps its last state.
        @Override public void onNothingSelected(
          android.widget.AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.subscribe_button, "field 'subscribeButton' and method 'subscribeClick'");
    target.subscribeButton = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.subscribeClick();
        }
      });
  }

  public static void reset(TrackDetailActivity target) {
    target.iconView = null;
    target.trackName = null;
    target.orgName = null;
    target.descriptionContents = null;
    target.deliveryTimeSpinner = null;
    target.subscribeButton = null;
  }
}
