/*
 * Feeds an expandable list in which each organization is a group row and its message tracks are
 * the child rows. Rows come from inflated layouts whose views sit in a holder kept in the view's
 * tag, so recycled rows skip the lookups. Group and child ids are the model objects' own ids, and
 * hasStableIds reports them as stable. Icons for both kinds of row go through the shared icon
 * helper, which is given the item's thumbnail URL and name.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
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
 * Adapter used for displaying discover organizations.
 */
public class DiscoverTracksAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, not copied, so each call reads whatever the caller's list holds at that
     * moment.
     */
    private List<Organization> organizations;
    public ListAdapterIconHelper iconHelper;

    public DiscoverTracksAdapter(Context context, List<Organization> organizations) {
        this.iconHelper = new ListAdapterIconHelper(context);
        this.organizations = organizations;
    }

    @Override
    public int getGroupCount() {
        return organizations.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Organization org = organizations.get(groupPosition);
        // An organization whose track list is null reports no children instead of failing.
        return org.getMessageTracks() != null ? org.getMessageTracks().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return organizations.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return organizations.get(groupPosition).getMessageTracks().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return organizations.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return organizations.get(groupPosition).getMessageTracks().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Organization org = organizations.get(groupPosition);
        View v = convertView;
        OrganizationViewHolder organizationViewHolder;
        // A null convertView means there is no row to recycle. The layout is inflated with
        // attachToRoot false so the list adds it itself, and the view is tagged with a new holder.
        // Otherwise the holder saved in the tag is reused.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.discover_tracks_item_organization, parent, false);
            organizationViewHolder = new OrganizationViewHolder(v);
            v.setTag(organizationViewHolder);
        } else {
            organizationViewHolder = (OrganizationViewHolder)v.getTag();
        }
        // Set on every bind because a recycled row may carry another group's state; expanded
        // groups show expand_down.
        organizationViewHolder.expandToggle.setImageResource(isExpanded ? R.drawable.expand_down : R.drawable.expand_up);
        iconHelper.assignIconOrLetter(org.getIconThumbUrl(), org.getName(), organizationViewHolder.icon);
        organizationViewHolder.orgName.setText(org.getName());
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list asks only for child positions below getChildrenCount, which is 0 for a null
        // track list, so this lookup does not reach a null list.
        Track track = organizations.get(groupPosition).getMessageTracks().get(childPosition);

        View v = convertView;
        TrackViewHolder trackViewHolder;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.discover_tracks_item_track, parent, false);
            trackViewHolder = new TrackViewHolder(v);
            v.setTag(trackViewHolder);
        } else {
            trackViewHolder = (TrackViewHolder)v.getTag();
        }
        iconHelper.assignIconOrLetter(track.getIconThumbUrl(), track.getName(), trackViewHolder.icon);
        trackViewHolder.trackName.setText(track.getName());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every track row can be selected, so child clicks reach the list for each track.
        return true;
    }

    static class OrganizationViewHolder {
        @InjectView(R.id.org_name) TextView orgName;
        @InjectView(R.id.org_icon) BigLetterImageView icon;
        @InjectView(R.id.expand_toggle) ImageView expandToggle;

        public OrganizationViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    static class TrackViewHolder {
        @InjectView(R.id.track_icon) BigLetterImageView icon;
        @InjectView(R.id.track_name) TextView trackName;

        public TrackViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
