package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.util.ListAdapterIconHelper;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

import java.util.List;

/**
 * Adapter used for displaying a flat list of tracks, each with its icon and organization name.
 */
public class TrackListAdapter extends BaseAdapter {
    private List<Track> tracks;
    public ListAdapterIconHelper iconHelper;

    public TrackListAdapter(Context context, List<Track> tracks) {
        this.iconHelper = new ListAdapterIconHelper(context);
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Track getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tracks.get(position).getId();
    }

    /**
     * The text whose first letter stands in for the icon until the image downloads.
     */
    public String getBigLetterForTrack(Track track) {
        return track.getName().substring(0, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem, not the list, so subclasses that keep their own list are shown too.
        Track track = getItem(position);

        View v = convertView;
        TrackViewHolder trackViewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.tracks_list_item, parent, false);
            trackViewHolder = new TrackViewHolder(v);
            v.setTag(trackViewHolder);
        } else {
            trackViewHolder = (TrackViewHolder)v.getTag();
        }
        iconHelper.assignIconOrLetter(track.getIconThumbUrl(), getBigLetterForTrack(track), trackViewHolder.icon);
        trackViewHolder.trackName.setText(track.getName());
        // A subscription may come without an organization, which leaves the line empty.
        Organization org = track.getOrganization();
        trackViewHolder.orgName.setText(org != null ? org.getName() : "");
        return v;
    }

    static class TrackViewHolder {
        @InjectView(R.id.track_icon) BigLetterImageView icon;
        @InjectView(R.id.track_name) TextView trackName;
        @InjectView(R.id.org_name) TextView orgName;

        public TrackViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
