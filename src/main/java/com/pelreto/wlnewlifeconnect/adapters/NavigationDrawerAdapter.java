/*
 * Shows the title of each NavigationDrawerItem in a plain one-line row, inflated with the
 * activity's layout inflater; the list is kept by reference and read on every call.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.model.NavigationDrawerItem;

import java.util.List;

/**
 * Adapter used for displaying the navigation drawer's entries by title.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private Activity activity;
    private List<NavigationDrawerItem> items;

    public NavigationDrawerAdapter(Activity activity, List<NavigationDrawerItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The TextView cast below relies on the root of simple_list_item_1 being a TextView.
            v = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) v).setText(getItem(position).getTitle());
        return v;
    }
}
