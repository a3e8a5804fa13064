/*
 * Binds AssessmentActivity's three view fields to views found through the given finder, and routes
 * the pager's page-selection callback to the activity's onPageSelected. inject needs the
 * activity's layout already set, because findRequiredView fails when an id is not found. reset
 * nulls the same three fields.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

/**
 * THIS CLASS WAS AUTO-GENERATED! DO NOT MODIFY!
 * <p>
 * This is used internally by ButterKnife to inject views.
 */
public class AssessmentActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AssessmentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.assessmentProgress, "field 'assessmentProgress'");
    target.assessmentProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingView'");
    target.loadingView = view;
    // The description names both the field and the method, so the error for a missing pager covers
    // both bindings.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager' and method 'onPageSelected'");
    target.mViewPager = (ViewPager) view;
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrollStateChanged(int state) {
      }
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
      // Only page selection reaches the activity; the two scroll callbacks do nothing.
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }
    });
  }

  public static void reset(AssessmentActivity target) {
    target.assessmentProgress = null;
    target.loadingView = null;
    target.mViewPager = null;
  }
}
