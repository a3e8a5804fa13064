/*
 * Lists events for the current user's organization and opens the detail screen for a tapped one.
 * onResume picks the source: when UserManager has a user and Singleton already holds events, it
 * uses that cached list, but only while no adapter exists; otherwise it shows progress and asks
 * EventManager. Both paths require the user's organization to be non-null with an id above zero,
 * and otherwise show a dialog that leads to SettingsActivity. This class's own showProgress is
 * empty, so every real progress change goes through super.showProgress.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.EventListAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.EventManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.Event;
import com.pelreto.wlnewlifeconnect.model.Singleton;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventListActivity extends ControllerAwareActivity implements
        StyledConfirmationDialog.ConfirmationDialogListener, AdapterView.OnItemClickListener {

    // UI
    EventListAdapter adapter;
    ListView list;
    TextView noEvents;

    // Objects
    List<Event> eventList;
    /**
     * onResume sets this before getEventsOrShowRebuff or showEventsOrShowRebuff reads its
     * organization.
     */
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_list);
        setTitle(getString(R.string.events));

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);

        noEvents = (TextView) findViewById(R.id.no_events);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetch only if we don't have a user or our network data
        if (UserManager.getInstance().hasUser() && Singleton.get().hasEvents()) {

            // Have an adapter?  Great!  Just pray nothing has changed (as if!)
            if (adapter == null) {
                // The list comes from the Singleton cache with no network call.
                user = UserManager.getInstance().getCurrentUser();
                eventList = Singleton.get().getEvents();
                showEventsOrShowRebuff();
            } else {
                Trace.debug("Have user, events, and adapter - not touching anything in resume!");
            }

        } else {
            // super is needed here because this class's own showProgress does nothing.
            super.showProgress(true);
            user = UserManager.getInstance().getCurrentUser();
            getEventsOrShowRebuff();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // populates event list, calls when events are ready to display
    void populateEventsList() {

        // Both the cached and the fetched path end here, so this method clears the base progress
        // indicator itself.
        super.showProgress(false);

        // An empty list leaves adapter null and shows the no-events text in place of the list.
        if (eventList.size() > 0) {
            // Once this is non-null, onResume stops reloading when it returns to the screen.
            adapter = new EventListAdapter(this, eventList);
            list.setVisibility(View.VISIBLE);
            noEvents.setVisibility(View.INVISIBLE);
            list.setAdapter(adapter);

        } else {
            list.setVisibility(View.INVISIBLE);
            noEvents.setVisibility(View.VISIBLE);
        }
    }

    // overrides super to do nothing; we're rolling our own progress filler here
    @Override
    public void showProgress(boolean spinning) {

    }

    // universal call to get events, shows user rebuff on no org
    void getEventsOrShowRebuff() {

        // Events are requested only for a user whose organization has a positive id. On success
        // the callback replaces eventList and fills the list.
        if (user.getOrganization() != null && user.getOrganization().getId() > 0) {
            EventManager.getInstance().getEvents(new Callback<List<Event>>() {
                @Override
                public void success(List<Event> events, Response response) {
                    eventList = events;
                    populateEventsList();
                }

                // On failure the progress indicator goes and an error is shown.
                @Override
                public void failure(RetrofitError error) {
                    // Inside the anonymous Callback, the qualified super call reaches the base
                    // implementation rather than this class's empty override.
                    EventListActivity.super.showProgress(false);
                    Toast.makeText(EventListActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            super.showProgress(false);
            showNoOrgDialog();
        }
    }

    // universal call to show events once we have them, shows user rebuff on no org
    void showEventsOrShowRebuff() {

        // As in getEventsOrShowRebuff, a null organization counts as "no organization".
        if (user.getOrganization() == null || user.getOrganization().getId() <= 0) {
            super.showProgress(false);
            showNoOrgDialog();
        } else {
            populateEventsList();
        }
    }

    /**
     * Hides both the list and the no-events text so only the dialog shows; its confirm button
     * leads to onActionConfirmed.
     */
    void showNoOrgDialog() {

        list.setVisibility(View.INVISIBLE);
        noEvents.setVisibility(View.INVISIBLE);

        // Show the proper dialog
        String text = getString(R.string.events_no_org);
        StyledConfirmationDialog.showStyledConfirmation(
                this, text, R.string.events_no_org, this, null, R.string.events_no_org_goto, android.R.string.ok);
    }

    @Override
    public void onActionConfirmed(int contentsStringID, Object tag) {
        // The no-organization dialog is the only one opened here, so confirming always opens
        // settings.
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The tapped Event is handed whole to the detail screen through createLaunchIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handle list events
        if (adapter.getItem(position) != null) {
            Event event = adapter.getItem(position);
            startActivity(EventDetailActivity.createLaunchIntent(this, event));
        }
    }
}
