/*
 * Reuses TrackListAdapter to show one row per Subscription. Count, items and ids come from the
 * subscription list, not from the superclass list, which is passed as null.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;

import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;

import java.util.List;

public class SubscriptionsAdapter extends TrackListAdapter {

    public SubscriptionsAdapter(Context context, List<Subscription> subscriptions)
    {
        super(context, null);
        this.subs = subscriptions;
    }

    List<Subscription> subs;

    @Override
    public int getCount() {
        return subs.size();
    }

    @Override
    public Track getItem(int position) {
        return subs.get(position).getMessageTrack();
    }

    @Override
    public long getItemId(int position) {
        return subs.get(position).getId();
    }

    @Override
    public String getBigLetterForTrack(Track track) {
        // Returns the whole track name, not a single letter.
        return track.getName();
    }
}
