package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

/**
 * This binds the icon and the two names of a tracks_list_item row; an id missing from the layout
 * fails when the row is inflated.
 */
public class TrackListAdapter$TrackViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrackListAdapter.TrackViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_icon, "field 'icon'");
    target.icon = (BigLetterImageView) view;
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackName'");
    target.trackName = (TextView) view;
    view = finder.findRequiredView(source, R.id.org_name, "field 'orgName'");
    target.orgName = (TextView) view;
  }

  /**
   * This clears the three view references held by the holder.
   */
  public static void reset(TrackListAdapter.TrackViewHolder target) {
    target.icon = null;
    target.trackName = null;
    target.orgName = null;
  }
}
