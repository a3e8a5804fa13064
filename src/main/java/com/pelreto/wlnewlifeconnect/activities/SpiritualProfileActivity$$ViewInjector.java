/*
 * Binds SpiritualProfileActivity's title strip, popup banner and pager from source, casting each
 * view to its field type. It also wires the banner's click to spiritualPopupClicked, and reset
 * nulls the same three fields.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;
import com.viewpagerindicator.TitlePageIndicator;

public class SpiritualProfileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.activities.SpiritualProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_title_strip, "field 'titleStrip'");
    target.titleStrip = (TitlePageIndicator) view;
    view = finder.findRequiredView(source, R.id.spiritual_popup, "field 'spiritualPopup' and method 'spiritualPopupClicked'");
    target.spiritualPopup = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap
    // calls spiritualPopupClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.spiritualPopupClicked();
        }
      });
    // The pager is bound last; the activity only uses it after inject returns.
    target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
  }

  public static void reset(com.pelreto.wlnewlifeconnect.activities.SpiritualProfileActivity target) {
    target.titleStrip = null;
    target.spiritualPopup = null;
    target.mViewPager = null;
  }
}
