package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * This is a field at which people can select a default value that isn't
 * listed to select. For this reason, when this adapter is being used, we
 * need to reduce the count.
 */
public class DefaultArrayAdapter<T> extends ArrayAdapter<T>{

    public DefaultArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public DefaultArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public int getCount() {
        // The last element is the hint and is left out of the list; with a single element nothing
        // is hidden. For example, 4 items give a count of 3.
        return super.getCount() > 1 ? super.getCount() - 1 : super.getCount();
    }

    public int getHintPos() {
        // The hint sits just past the visible items: 4 items give 3, and 2 items give 1. When
        // nothing is hidden, the result is 0.
        return super.getCount() > 1 ? getCount() : 0;
    }
}
