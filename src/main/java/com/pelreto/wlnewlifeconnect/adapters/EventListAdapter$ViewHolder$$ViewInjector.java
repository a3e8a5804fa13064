package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

/**
 * This binds the event row's name and date; both ids must be in event_list_item.
 */
public class EventListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.event_date, "field 'date'");
    target.date = (TextView) view;
  }

  /**
   * This clears both view references held by the holder.
   */
  public static void reset(EventListAdapter.ViewHolder target) {
    target.name = null;
    target.date = null;
  }
}
