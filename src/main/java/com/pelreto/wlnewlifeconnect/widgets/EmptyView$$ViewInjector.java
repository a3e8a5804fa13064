/*
 * Binds EmptyView's annotated fields to their child views by id and routes retry button taps to
 * EmptyView.retryButtonClick; reset nulls those fields again. Every view is looked up with
 * findRequiredView, so each id must exist under source, and the description string names the field
 * in the failure message.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;

public class EmptyView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EmptyView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'mError'");
    target.mError = (TextView) view;
    view = finder.findRequiredView(source, R.id.emptyMessage, "field 'mEmpty'");
    target.mEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.loadingMessage, "field 'mLoading'");
    target.mLoading = (TextView) view;
    view = finder.findRequiredView(source, R.id.retryButton, "field 'mRetry' and method 'retryButtonClick'");
    target.mRetry = (Button) view;
    // ButterKnife's DebouncingOnClickListener drops a second tap that arrives in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.retryButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Only the field references are cleared; the click listener stays attached to the retry button.
   */
  public static void reset(EmptyView target) {
    target.mError = null;
    target.mEmpty = null;
    target.mLoading = null;
    target.mRetry = null;
    target.mProgressBar = null;
  }
}
