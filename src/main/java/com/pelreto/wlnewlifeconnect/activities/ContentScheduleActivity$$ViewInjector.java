/*
 * Binds ContentScheduleActivity's listView to the R.id.list view found through the finder and
 * source; findRequiredView fails if that view is absent, and reset sets the field back to null.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class ContentScheduleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.activities.ContentScheduleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (android.widget.ListView) view;
  }

  public static void reset(com.pelreto.wlnewlifeconnect.activities.ContentScheduleActivity target) {
    target.listView = null;
  }
}
