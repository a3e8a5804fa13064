/*
 * Binds the six views of a subscription row onto a SubscriptionViewHolder, looking each one up by
 * resource id in the source and casting it to its field type, and sets all six back to null on
 * reset.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

public class TrackHistoryAdapter$SubscriptionViewHolder$$ViewInjector {
  /**
   * ButterKnife's findRequiredView throws when the id is absent, and the quoted field name goes
   * into that error message.
   */
  public static void inject(ButterKnife.Finder finder, TrackHistoryAdapter.SubscriptionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_icon, "field 'trackIcon'");
    target.trackIcon = (BigLetterImageView) view;
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackNameView'");
    target.trackNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.org_name, "field 'orgNameView'");
    target.orgNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.start_date, "field 'startDateView'");
    target.startDateView = (TextView) view;
    // Both dividers are stored as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.divider, "field 'smallDivider'");
    target.smallDivider = view;
    view = finder.findRequiredView(source, R.id.big_divider, "field 'bigDivider'");
    target.bigDivider = view;
  }

  /**
   * Each field that inject set is cleared here.
   */
  public static void reset(TrackHistoryAdapter.SubscriptionViewHolder target) {
    target.trackIcon = null;
    target.trackNameView = null;
    target.orgNameView = null;
    target.startDateView = null;
    target.smallDivider = null;
    target.bigDivider = null;
  }
}
