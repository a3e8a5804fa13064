/*
 * Binds TrackHistoryActivity's list and empty view by id, casting each view and assigning it to
 * the matching field; reset nulls both fields again.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.EmptyView;

public class TrackHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TrackHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (EmptyView) view;
  }

  public static void reset(TrackHistoryActivity target) {
    target.list = null;
    target.emptyView = null;
  }
}
