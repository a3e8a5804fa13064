/*
 * Binds the radio button in an answer row to its holder. inject finds the view by id through the
 * finder and fails if it is missing. reset clears the field again.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class AnswerArrayAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AnswerArrayAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioButton, "field 'radioButton'");
    target.radioButton = (RadioButton) view;
  }

  public static void reset(AnswerArrayAdapter.ViewHolder target) {
    target.radioButton = null;
  }
}
