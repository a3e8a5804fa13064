/*
 * Shows the user's delivery schedules in a list. onCreate inflates the layout, binds the list view
 * through ButterKnife and requests the schedules. The success callback builds a ScheduleAdapter
 * with the min and max counts from integer resources. The adapter field stays null until that
 * request succeeds, so the add action checks it before asking the adapter for a new schedule and
 * shows an error toast otherwise. The Up button goes back through onBackPressed.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.ScheduleAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.ScheduleManager;
import com.pelreto.wlnewlifeconnect.model.DeliverySchedule;
import com.pelreto.wlnewlifeconnect.util.FontSizeHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This activity renders the content schedule UI.  It uses {@link ScheduleAdapter} to list schedule
 * items.
 */
public class ContentScheduleActivity extends BaseActivity {

    private static final String TAG = "ContentScheduleActivity";
    public static final int MENU_ADD = 0;

    @InjectView(R.id.list) ListView listView;
    private ScheduleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // inflates.
        FontSizeHelper.applyFontSizePreference(this);
        setContentView(R.layout.basic_list);

        setTitle(getString(R.string.content_schedule));
        // Must follow setContentView, because it looks up R.id.list in the inflated layout;
        // listView is null before this call.
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSchedules();
    }

    // load schedules and populate adapter
    private void getSchedules() {
        // The request is asynchronous: onCreate returns before either callback runs, and adapter
        // stays null until success.
        ScheduleManager.getInstance().getSchedules(new Callback<List<DeliverySchedule>>() {

            @Override
            public void success(List<DeliverySchedule> schedules, Response response) {
                // The list gets an adapter only here, built from the returned schedules and the
                // min_content_schedules and max_content_schedules resource values.
                adapter = new ScheduleAdapter(ContentScheduleActivity.this, schedules,
                    getResources().getInteger(R.integer.min_content_schedules),
                    getResources().getInteger(R.integer.max_content_schedules)
                );
                listView.setAdapter(adapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // After a failure the list has no adapter, so later presses of the add item also
                // show the error toast in onOptionsItemSelected.
                Toast.makeText(ContentScheduleActivity.this,
                        getResources().getString(R.string.error_communicating),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        Drawable addButton = getResources().getDrawable(R.drawable.schedule_add);

        // Only white-label mode recolors the add icon to the primary text color; otherwise the
        // drawable is used as loaded.
        if (ThemeHelper.isWhiteLabel()) {
            ThemeHelper.colorDrawable(this, addButton, R.color.primary_text);
        }

        MenuItem addItem = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, getResources().getString(R.string.add_time));
        addItem.setIcon(addButton)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returns the superclass result, so adding the item doesn't change whether the menu is
        // shown.
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case MENU_ADD:
                // adapter is null while the schedule request is pending or after it failed.
                if (adapter == null) {
                    Toast.makeText(this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
                } else {
                    adapter.addSchedule();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Both handled cases still pass the item to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
