package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

/**
 * This binds the message row views; each id must be present in inbox_listview_row.
 */
public class InboxArrayAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InboxArrayAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.unread_marker, "field 'unreadMarker'");
    target.unreadMarker = view;
    view = finder.findRequiredView(source, R.id.message_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.message_date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.favorite_icon, "field 'favoriteIcon'");
    target.favoriteIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.note_icon, "field 'noteIcon'");
    target.noteIcon = (ImageView) view;
  }

  /**
   * This clears the fields so the holder no longer keeps the row's views.
   */
  public static void reset(InboxArrayAdapter.ViewHolder target) {
    target.unreadMarker = null;
    target.title = null;
    target.date = null;
    target.favoriteIcon = null;
    target.noteIcon = null;
  }
}
