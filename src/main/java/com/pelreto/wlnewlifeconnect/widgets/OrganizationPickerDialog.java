/*
 * Lists organization names in a filterable list and reports the user's choice to a callback. The
 * choice comes back as an index into the supplied list, as ORGPICKER_OTHER for the optional
 * suggestion row, or as ORGPICKER_DISMISSED on back press. prepareControlsAndShow must be called
 * to build and show the content; it keeps the list that click handling later checks indexes
 * against.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.FilteredStringAdapter;
import com.pelreto.wlnewlifeconnect.model.Organization;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class OrganizationPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

    public static final int ORGPICKER_DISMISSED = -1;
    public static final int ORGPICKER_OTHER = -2;

    public interface OnOrgPickedListener {
        void onOrganizationPicked(int which);
    }

    private OnOrgPickedListener listener;
    private List<Organization> organizations;
    private boolean allowSuggest;

    public OrganizationPickerDialog(final Context context, OnOrgPickedListener callback, boolean allowSuggest) {
        super(context, R.style.OrgPickerDialog);

        this.listener = callback;
        this.allowSuggest = allowSuggest;
    }

    public void prepareControlsAndShow(List<Organization> organizations) {
        this.organizations = organizations;

        Rect displayRectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.org_picker, null);

        // The minimum size is 90% of the visible frame's width and half its height.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        layout.setMinimumHeight((int) (displayRectangle.height() * 0.5f));

        setContentView(layout);
        show();

        ListView orgList = (ListView)findViewById(R.id.orgPickerList);
        EditText filter = (EditText)findViewById(R.id.orgPickerSearchText);

        List<String> orgStrings = new ArrayList<String>();
        for (Organization org : organizations)
            orgStrings.add(org.getName());
        // When allowed, the suggestion row goes last, at index organizations.size().
        if (allowSuggest)
            orgStrings.add(getContext().getResources().getString(R.string.suggest_an_org));

        FilteredStringAdapter adapter = new FilteredStringAdapter(getContext(), orgStrings, filter);
        orgList.setAdapter(adapter);

        orgList.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back press dismisses through super, then reports -1.
        listener.onOrganizationPicked(ORGPICKER_DISMISSED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView list = (ListView)findViewById(R.id.orgPickerList);
        FilteredStringAdapter adapter = ((FilteredStringAdapter)list.getAdapter());
        // Filtering shifts positions, so the adapter maps the tapped row back to its place in the
        // unfiltered strings.
        int raw = adapter.convertFilteredIndexToRawIndex(position);

        Log.i("SettingsActivity", String.format("Org picker item clicked, pos = %d, selected = %d", position, raw));

        // Example: with 3 organizations and suggestions allowed, tapping the suggestion row maps
        // to raw 3, which becomes -2.
        if (raw == organizations.size())
            raw = ORGPICKER_OTHER;

        // The callback runs before the dialog closes.
        listener.onOrganizationPicked(raw);
        dismiss();
    }
}
