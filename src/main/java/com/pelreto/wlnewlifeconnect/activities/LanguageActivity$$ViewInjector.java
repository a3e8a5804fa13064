/*
 * Binds the two views LanguageActivity marks with @InjectView by looking each id up in the given
 * source and failing when either is missing; reset sets both fields back to null.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.EmptyView;

// Generated code from Butter Knife. Do not modify!
public class LanguageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LanguageActivity target, Object source) {
    View view;
    // The third argument names the field in the error raised when the id is not found.
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (EmptyView) view;
  }

  public static void reset(LanguageActivity target) {
    target.listView = null;
    target.emptyView = null;
  }
}
