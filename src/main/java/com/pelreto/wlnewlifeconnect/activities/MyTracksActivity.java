/*
 * Shows the user's track subscriptions in a list. Every onResume asks TrackManager for them. On
 * success it stores the list, uses the text view as the list's empty view and builds a fresh
 * SubscriptionsAdapter over the same list. Tapping a row opens that subscription's messages, and
 * the action-bar add item opens DiscoverTracksActivity. onDestroy releases the current adapter's
 * icon helper.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.SubscriptionsAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the user's track subscriptions.
 */
public class MyTracksActivity extends ControllerAwareActivity implements AdapterView.OnItemClickListener {
   

    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.no_subs)
    TextView noSubs;
    

    private static final int MENU_ADD = 1;

    /**
     * Set only in the fetch callback, together with the adapter, so a row position from
     * onItemClick indexes the same list the adapter shows.
     */
    List<Subscription> subscriptions;
    SubscriptionsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_tracks);
        setTitle(getString(R.string.my_tracks));

        // Must follow setContentView so the finder can locate list and no_subs; the next lines use
        // list straight away.
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list.setOnItemClickListener(this);
        
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume rather than once in onCreate, so returning from another screen
        // fetches the subscriptions again and a successful reply replaces the adapter.
        TrackManager.getInstance().updateSubscriptions(false, new retrofit.Callback<List<Subscription>>() {
            @Override
            public void success(List<Subscription> subscriptions, Response response) {
                // The empty view is attached only once data has arrived. A ListView shows its
                // empty view while it has no adapter, so attaching it earlier would show the "no
                // subscriptions" text during loading.
                list.setEmptyView(noSubs);
                MyTracksActivity.this.subscriptions = subscriptions;
                prepareList(subscriptions);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mAdapter stays null if no fetch has succeeded yet.
        if (mAdapter != null) {
            mAdapter.iconHelper.cleanup();
        }
    }

        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable addButton = getResources().getDrawable(R.drawable.schedule_add);
        if (ThemeHelper.isWhiteLabel()) {
            ThemeHelper.colorDrawable(this, addButton, R.color.primary_text);
        }

        // The base menu is built first, and its return value is what this method reports; the add
        // item is appended afterwards.
        boolean ret = super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, MENU_ADD, 1, getResources().getString(R.string.add_track))
        .setIcon(addButton)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case MENU_ADD:
                startActivity(new Intent(this, DiscoverTracksActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    private void prepareList(List<Subscription> subscriptions) {
        mAdapter = new SubscriptionsAdapter(this, subscriptions);

        list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter built over this same subscriptions list, so
        // get(position) returns the tapped row's subscription.
        startActivity(TrackMessagesActivity.createLaunchIntent(this, subscriptions.get(position)));
    }

}
