/*
 * Builds a flat list for a ListView in which subscriptions appear newest first, and a
 * month-and-year header string comes before a subscription whenever its start month differs from
 * the one above it. The constructor sorts and groups once. getView then picks one of two row
 * layouts depending on whether the entry is a String or a Subscription, and reuses recycled rows
 * through view holders bound by ButterKnife. Subscription rows show a big divider at the end of
 * each month section and a small one elsewhere.
 */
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
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.util.ListAdapterIconHelper;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter for a history of subscriptions, grouped under month headers.
 *
 */
public class TrackHistoryAdapter extends BaseAdapter {

    /**
     * These values double as row-type indexes, so they must stay below getViewTypeCount, which
     * returns 2.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_SUBSCRIPTION = 1;

    /**
     * Day and month for a start date, and full month name plus year for a header; both use the
     * default locale.
     */
    SimpleDateFormat startDateDisplay = new SimpleDateFormat("MM/dd");
    SimpleDateFormat headerDisplay = new SimpleDateFormat("MMMM yyyy");

    /**
     * Header Strings and Subscription objects interleaved, so each adapter position is an index
     * into this list.
     */
    ArrayList<Object> fullList;

    public ListAdapterIconHelper iconHelper;

    public TrackHistoryAdapter(Context context, List<Subscription> objects){
        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<Subscription> sortedList = new ArrayList<Subscription>(objects.size());
        for(Subscription sub : objects){
            sortedList.add(sub);
        }

        Collections.sort(sortedList, new ReverseDateCompare());

        //Mix headers (String) and subscriptions in the same list.
        fullList = new ArrayList<Object>();
        // -1 is never a Calendar month or year, so the first subscription always gets a header.
        int lastYear = -1;
        int lastMonth = -1;
        for(Subscription sub : sortedList){
            Calendar cal = Calendar.getInstance();
            cal.setTime(sub.getStartDate());

            // Comparing the year too keeps March 2015 and March 2014 in separate sections when no
            // other month lies between them in the sorted list.
            if(cal.get(Calendar.MONTH) != lastMonth || cal.get(Calendar.YEAR) != lastYear){
                String headerText = headerDisplay.format(cal.getTime());
                fullList.add(headerText);
                lastMonth = cal.get(Calendar.MONTH);
                lastYear = cal.get(Calendar.YEAR);
            }

            fullList.add(sub);
        }

        iconHelper = new ListAdapterIconHelper(context);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public Object getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Headers report id 0, and subscriptions report their own id.
        return getItemViewType(position) == VIEW_SUBSCRIPTION
                ? ((Subscription) fullList.get(position)).getId()
                : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A String entry is a header; any other entry is treated as a subscription.
        return this.fullList.get(position) instanceof String ? VIEW_HEADER : VIEW_SUBSCRIPTION;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final int type = getItemViewType(position);
        switch (type){
            case VIEW_SUBSCRIPTION:
                Subscription subscription = (Subscription) getItem(position);

                Track track = subscription.getMessageTrack();
                Organization org = subscription.getOrganization();

                SubscriptionViewHolder holder;
                // With two view types declared, the ListView hands back only a recycled row of the
                // same type, so the tag cast matches the holder created below.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.tracks_list_item, parent, false);
                    holder = new SubscriptionViewHolder(view);
                    // This is set only when the row is first created, because recycled rows keep
                    // it.
                    holder.startDateView.setVisibility(View.VISIBLE);
                    view.setTag(holder);
                } else {
                    holder = (SubscriptionViewHolder) view.getTag();
                }
                iconHelper.assignIconOrLetter(track.getIconThumbUrl(), track.getName(),
                        holder.trackIcon);
                holder.trackNameView.setText(track.getName());
                holder.orgNameView.setText(org.getName());
                holder.startDateView.setText(startDateDisplay.format(subscription.getStartDate()));

                // Recycled rows keep the previous item's divider state, so each branch sets both
                // dividers.
                if(isItemSectionEnd(position)){
                    holder.smallDivider.setVisibility(View.INVISIBLE);
                    holder.bigDivider.setVisibility(View.VISIBLE);
                }else{
                    holder.smallDivider.setVisibility(View.VISIBLE);
                    holder.bigDivider.setVisibility(View.INVISIBLE);
                }
                break;
            case VIEW_HEADER:
                HeaderViewHolder hholder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.track_history_list_header, parent, false);
                    hholder = new HeaderViewHolder(view);
                    view.setTag(hholder);
                } else {
                    hholder = (HeaderViewHolder) view.getTag();
                }
                // Header entries are the preformatted month strings built in the constructor.
                hholder.dateView.setText((String)getItem(position));
                break;
        }

        return view;
    }

    /**
     * Lets callers tell subscription rows from header rows, for example before casting the result
     * of getItem.
     */
    public boolean isSubscription(int position){
        return getItemViewType(position) == VIEW_SUBSCRIPTION;
    }

    /**
     * Returns true if the item is the last item before a header, and therefore
     * that at the end of a given section.
     */
    boolean isItemSectionEnd(int position){
        // The last-position test runs first, so position + 1 is never read past the end. Example:
        // for [header, sub, sub, header, sub], positions 2 and 4 end a section and position 1 does
        // not.
        return position == fullList.size() -1
                || getItemViewType(position + 1) == VIEW_HEADER;
    }

    /**
     * Stored in the row's tag so a recycled row skips the view lookups.
     */
    static class SubscriptionViewHolder {
        @InjectView(R.id.track_icon)      BigLetterImageView trackIcon;
        @InjectView(R.id.track_name)      TextView trackNameView;
        @InjectView(R.id.org_name)        TextView orgNameView;
        @InjectView(R.id.start_date)      TextView startDateView;
        @InjectView(R.id.divider)         View smallDivider;
        @InjectView(R.id.big_divider)         View bigDivider;

        public SubscriptionViewHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

    static class HeaderViewHolder {
        @InjectView(R.id.date)  TextView dateView;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Sort subscriptions descending by start date.
     */
    private static class ReverseDateCompare implements Comparator<Subscription> {
        @Override
        public int compare(Subscription lhs, Subscription rhs) {
            // The arguments are swapped, so later start dates sort first.
            return rhs.getStartDate().compareTo(lhs.getStartDate());
        }
    }
}
