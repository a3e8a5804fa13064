/*
 * Binds and unbinds SpiritualPopupAnswerActivity's loadingView: inject stores the required
 * R.id.loading view found in source, and reset clears it.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class SpiritualPopupAnswerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.activities.SpiritualPopupAnswerActivity target, Object source) {
    View view;
    // findRequiredView fails if the layout has no such view.
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = view;
  }

  public static void reset(com.pelreto.wlnewlifeconnect.activities.SpiritualPopupAnswerActivity target) {
    target.loadingView = null;
  }
}
