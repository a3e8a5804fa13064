/*
 * Copies a reminder row's spinner and remove button into a PrayerRemindersAdapter.TimeViewHolder
 * by id, and sets both fields back to null on reset.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.TimeSpinner;

public class PrayerRemindersAdapter$TimeViewHolder$$ViewInjector {
  /**
   * Both lookups are required, so a row layout missing either id makes inject fail instead of
   * leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final PrayerRemindersAdapter.TimeViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (TimeSpinner) view;
    view = finder.findRequiredView(source, R.id.remove_button, "field 'removeButton'");
    target.removeButton = (Button) view;
  }

  public static void reset(PrayerRemindersAdapter.TimeViewHolder target) {
    target.spinner = null;
    target.removeButton = null;
  }
}
