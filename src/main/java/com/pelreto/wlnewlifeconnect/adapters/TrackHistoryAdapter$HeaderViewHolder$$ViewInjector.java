/*
 * Binds the header row's date TextView onto a HeaderViewHolder by looking up R.id.date in the
 * source, and sets it back to null on reset.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class TrackHistoryAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TrackHistoryAdapter.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = (TextView) view;
  }

  /**
   * Drops the reference so the holder stops pointing at the row's view.
   */
  public static void reset(TrackHistoryAdapter.HeaderViewHolder target) {
    target.dateView = null;
  }
}
