/*
 * Binds the two views MyTracksActivity needs. inject looks up the list and the empty-state text by
 * id through the finder, which requires both to exist, and reset clears both references.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class MyTracksActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyTracksActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_subs, "field 'noSubs'");
    target.noSubs = (TextView) view;
  }

  public static void reset(MyTracksActivity target) {
    target.list = null;
    target.noSubs = null;
  }
}
