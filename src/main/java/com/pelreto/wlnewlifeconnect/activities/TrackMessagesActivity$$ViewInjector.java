/*
 * Binds TrackMessagesActivity's message list and its no-messages text from the given source, and
 * routes list row clicks to the activity's onItemClick. reset clears both view fields so the
 * activity no longer holds the views.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class TrackMessagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrackMessagesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list' and method 'onItemClick'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is passed on; the adapter view, row view and row id are
          // dropped, so the activity must map the position to its own data.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.no_messages, "field 'noMessages'");
    target.noMessages = (TextView) view;
  }

  public static void reset(TrackMessagesActivity target) {
    target.list = null;
    target.noMessages = null;
  }
}
