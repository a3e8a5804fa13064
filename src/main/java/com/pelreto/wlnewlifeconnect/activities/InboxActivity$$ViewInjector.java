/*
 * Binds the layout's tab bar into the activity's tabBarView field and clears it on reset;
 * findRequiredView gets the field name for its failure message.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.TabBarView;

public class InboxActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, InboxActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabBarView, "field 'tabBarView'");
    target.tabBarView = (TabBarView) view;
  }

  public static void reset(InboxActivity target) {
    target.tabBarView = null;
  }
}
