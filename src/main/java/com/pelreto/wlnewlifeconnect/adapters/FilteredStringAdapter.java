/*
 * Keeps the full list untouched and exposes only a list of the indexes that match, rebuilt by
 * applyFilter at construction and after every edit of the filter field. Rows, items and ids are
 * all read through that index list, and convertFilteredIndexToRawIndex lets a caller map a clicked
 * row back to the original list.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the strings that contain the filter field's text, ignoring case, and updates as the text
 * changes.
 */
public class FilteredStringAdapter extends BaseAdapter implements TextWatcher {

    private Context context;
    private List<String> strings;
    /**
     * Indexes into strings of the rows shown, in list order.
     */
    private List<Integer> filtered = new ArrayList<Integer>();

    public FilteredStringAdapter(Context context, List<String> strings, EditText filter) {
        this.context = context;
        this.strings = strings;
        // Filtering before the watcher is registered builds the first rows from whatever the field
        // already holds; an empty field matches every string, since contains("") is true.
        applyFilter(filter.getText().toString());
        filter.addTextChangedListener(this);
    }

    /**
     * Gives the index in the list passed to the constructor of the row at this position.
     */
    public int convertFilteredIndexToRawIndex(int index) {
        return filtered.get(index);
    }

    void applyFilter(String text) {
        // Example: with strings Apple, grape and Pear, the text "AP " becomes "ap" and filtered
        // becomes [0, 1]; "pear" has no "ap", so Pear is hidden.
        String lowerText = text.trim().toLowerCase(Locale.getDefault());
        filtered.clear();
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).toLowerCase(Locale.getDefault()).contains(lowerText)) {
                filtered.add(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public String getItem(int position) {
        return strings.get(filtered.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The raw index doubles as the id, so a row keeps its id while other rows are filtered
        // out.
        return filtered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) v).setText(getItem(position));
        return v;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        applyFilter(s.toString());
    }
}
