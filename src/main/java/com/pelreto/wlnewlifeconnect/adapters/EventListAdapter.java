/*
 * Shows each Event as a row of event_list_item with its name and a formatted date, reusing
 * recycled rows through a ViewHolder kept in the view's tag. The holder binds its two TextViews
 * once, at inflation, so later binds only set text.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter used for displaying the organization's events by name and date.
 */
public class EventListAdapter extends ArrayAdapter<Event> {

    /**
     * One formatter is shared by every row; with an English default locale the pattern gives, for
     * example, "Sun. March 1, 2015", and other locales translate the day and month names.
     */
    SimpleDateFormat dateDisplay = new SimpleDateFormat("EEE. MMMM d, yyyy");

    public EventListAdapter(Context context, List<Event> events) {
        super(context, R.layout.event_list_item, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse; any non-null one came from this
        // adapter and carries a ViewHolder tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.event_list_item, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        Event event = getItem(position);
        viewHolder.name.setText(event.getName());
        // An event whose date could not be parsed shows no date.
        Date date = event.getDateAsDate();
        viewHolder.date.setText(date != null ? dateDisplay.format(date) : "");
        return v;
    }

    static class ViewHolder {
        @InjectView(R.id.event_name) TextView name;
        @InjectView(R.id.event_date) TextView date;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
