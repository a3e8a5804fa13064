package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.model.Language;

import java.util.List;

/**
 * Adapter used for displaying languages by name. The layout's root must be a TextView.
 */
public class LanguageAdapter extends ArrayAdapter<Language> {

    public LanguageAdapter(Context context, int layout, List<Language> languages) {
        super(context, layout, languages);
    }

    public Language getItemAtPosition(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass would show toString(), so the name is set over it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
