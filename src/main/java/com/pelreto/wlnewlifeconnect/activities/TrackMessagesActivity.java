/*
 * Shows the delivered messages of one subscription's track as a list and opens a message's content
 * screen when a row is tapped. The subscription arrives as a parcelable extra built by
 * createLaunchIntent. onCreate reads the track from it for the title and binds the views. onResume
 * fetches the messages through TrackManager and installs a new adapter over them, keeping the same
 * list in a field so row clicks index exactly what the adapter shows. The options menu adds an
 * always-visible item that opens the track's details, and the home button finishes the activity.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.InboxArrayAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackMessagesActivity extends ControllerAwareActivity {

    /**************************
     *
     * Statics
     *
     *************************/
    private static final String EXTRA_SUBSCRIPTION = "keySubscription";
    private static final int MENU_SETTINGS = 1;

    /**
     * onCreate reads the subscription back under the same key and calls getMessageTrack on it
     * directly, so any launch of this screen needs this extra.
     */
    static public Intent createLaunchIntent(Context context, Subscription sub) {
        Intent intent = new Intent(context, TrackMessagesActivity.class);
        intent.putExtra(EXTRA_SUBSCRIPTION, sub);
        return intent;
    }

    /**************************
     *
     * Members
     *
     *************************/
    InboxArrayAdapter adapter;
    List<DeliveredMessage> messages;
    Subscription sub;
    Track track;

    /**
     * Both views are filled by ButterKnife.inject in onCreate, through the generated view
     * injector.
     */
    @InjectView(R.id.list) ListView list;
    @InjectView(R.id.no_messages) TextView noMessages;

    /**************************
     *
     * Lifecycle
     *
     *************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_messages);
        // Must follow setContentView, because injection looks the list and empty view up in the
        // inflated layout.
        ButterKnife.inject(this);

        // Incoming extras
        sub = getIntent().getParcelableExtra(EXTRA_SUBSCRIPTION);
        track = sub.getMessageTrack();

        getSupportActionBar().setTitle(track.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The no-messages text is shown while the list has no adapter or an empty one. This covers
        // both the time before the first load finishes and a load that returns no messages.
        list.setEmptyView(noMessages);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list picks up messages delivered while another screen was
        // in front. A failure leaves the previous list, or the empty view, as it was and shows an
        // error.
        TrackManager.getInstance().getMessagesForSubscription(sub.getId(), new Callback<List<DeliveredMessage>>() {
                @Override
                public void success(List<DeliveredMessage> messages, Response response) {
                    TrackMessagesActivity.this.messages = messages;
                    // Each successful load replaces the previous adapter rather than updating it;
                    // the resource argument passed is 0.
                    adapter = new InboxArrayAdapter(TrackMessagesActivity.this, 0, messages);
                    list.setAdapter(adapter);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(TrackMessagesActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
                }
         });
    }

    /************************
     *
     * Menu
     *
     ***********************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SETTINGS, 1, getResources().getString(R.string.track_settings))
            .setIcon(R.drawable.info)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The result comes from the superclass, so whether the menu is shown follows its answer.
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                // Opens the details for the track read in onCreate, together with the
                // subscription's organization.
                startActivity(TrackDetailActivity.createLaunchIntent(this, track, sub.getOrganization()));
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                // Items other than settings and home fall through to the superclass; its answer
                // becomes the return value.
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /************************
     *
     * Interaction
     *
     ***********************/
    @SuppressWarnings("unused")
    @OnItemClick(R.id.list) public void onItemClick(int position) {
        // Rows exist only after a successful load has set both the adapter and this list in the
        // same callback, so the position always indexes the list on screen.
        DeliveredMessage dm = messages.get(position);
        Intent i = ContentActivity.createIntent(this, dm, false);
        startActivity(i);
    }

}
