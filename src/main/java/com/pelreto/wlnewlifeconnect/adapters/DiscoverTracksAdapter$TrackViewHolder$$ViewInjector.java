/*
 * Fills a track row's holder with its letter-icon view and name text, each looked up by id and
 * cast to the field's type; reset sets both fields back to null.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

public class DiscoverTracksAdapter$TrackViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscoverTracksAdapter.TrackViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_icon, "field 'icon'");
    target.icon = (BigLetterImageView) view;
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackName'");
    target.trackName = (TextView) view;
  }

  public static void reset(DiscoverTracksAdapter.TrackViewHolder target) {
    target.icon = null;
    target.trackName = null;
  }
}
