/*
 * Binds SettingsActivity's @InjectView fields to views in the layout and wires its click and
 * item-selected handlers when ButterKnife.inject(this) runs in onCreate. Each lookup uses
 * findRequiredView, whose description string names the field or method that needs that id. Click
 * listeners are DebouncingOnClickListener instances that forward to the activity's handler
 * methods. reset clears every bound field.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.DateOfBirthSpinner;

public class SettingsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editSettingsName, "field 'name'");
    target.name = (EditText) view;
    view = finder.findRequiredView(source, R.id.spinnerSettingsGender, "field 'gender'");
    target.gender = (Spinner) view;
    view = finder.findRequiredView(source, R.id.changeLanguage, "field 'changeLanguage' and method 'onClickChangeLanguage'");
    target.changeLanguage = (TextView) view;
    // Opens the language picker with the request code that updates the app language.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickChangeLanguage();
        }
      });
    view = finder.findRequiredView(source, R.id.spinnerSettingsDateOfBirth, "field 'dob'");
    target.dob = (DateOfBirthSpinner) view;
    view = finder.findRequiredView(source, R.id.spinnerSettingsFont, "field 'fontSize' and method 'onItemSelected'");
    target.fontSize = (Spinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemSelected(p0, p1, p2, p3);
        }
        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.editSettingsEmail, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.previewMessageLanguage, "field 'previewMessageLanguage' and method 'onClickPreviewLanguage'");
    target.previewMessageLanguage = (TextView) view;
    // Opens the same language picker, but with the request code that only changes the preview
    // language.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPreviewLanguage();
        }
      });
    view = finder.findRequiredView(source, R.id.previewMessageId, "field 'previewMessageId'");
    target.previewMessageId = (EditText) view;
    // The preview button has no field binding, only its click handler, which receives the clicked
    // view.
    view = finder.findRequiredView(source, R.id.preview_message, "method 'onClickPreviewMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPreviewMessage(p0);
        }
      });
  }

  /**
   * Nulls the view fields only. The listeners set on those views are left in place.
   */
  public static void reset(SettingsActivity target) {
    target.name = null;
    target.gender = null;
    target.changeLanguage = null;
    target.dob = null;
    target.fontSize = null;
    target.email = null;
    target.previewMessageLanguage = null;
    target.previewMessageId = null;
  }
}
