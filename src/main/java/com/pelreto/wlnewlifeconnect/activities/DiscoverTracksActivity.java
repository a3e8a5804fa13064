/*
 * Lets the user browse message tracks grouped by organization and search them by text. In the
 * default theme an expandable list of organizations is shown, and search results replace it with a
 * flat list. In white-label mode only the flat list is used, showing either the first
 * organization's tracks or search results. Each keystroke reschedules a delayed runnable, so a
 * search fires only after a 250 ms pause. Each new search cancels the previous SearchCallback so
 * its response is ignored, and searchResults is kept in step with the flat list because item
 * clicks index into it.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.DiscoverTracksAdapter;
import com.pelreto.wlnewlifeconnect.adapters.TrackListAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.widgets.EmptyView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscoverTracksActivity extends ControllerAwareActivity implements
        ExpandableListView.OnChildClickListener {

    @InjectView(R.id.main_list) ExpandableListView mainList;
    @InjectView(R.id.search_list) ListView searchList;
    @InjectView(R.id.main_empty) EmptyView mainEmpty;
    @InjectView(R.id.search_entry) EditText search;
    @InjectView(R.id.clear_button) Button clearSearch;
    /**
     * Set only when the organization request succeeds; onChildClick and onDestroy read it.
     */
    DiscoverTracksAdapter adapter;
    /**
     * Callback of the most recent search; it is cancelled and replaced when a new search fires, or
     * cancelled and cleared by clearSearch and by a search of blank text.
     */
    SearchCallback callback;
    /**
     * The tracks backing searchList, indexed by position in viewSearchDetail.
     */
    List<Track> searchResults;

    /**
     * Created during construction on the main thread, so searchPoker runs on the UI thread and may
     * touch views.
     */
    Handler handler = new Handler();
    // delay before a search fires after text entry
    private static final int SEARCH_ENTRY_DELAY = 250; //ms

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.discover_tracks);
        setTitle(R.string.discover_tracks);
        ButterKnife.inject(this);

        // Without the TRACK_SEARCH feature the search row is GONE, so no text can be typed and no
        // search fires.
        User currentUser = UserManager.getInstance().getCurrentUser();
        // hide the search box if there is no track search feature
        if (!currentUser.hasFeature(User.Feature.TRACK_SEARCH)) {
            findViewById(R.id.search_layout).setVisibility(View.GONE);
        }

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ThemeHelper.colorIcon(findViewById(R.id.search_icon), R.color.primary_text);

        mainList.setOnChildClickListener(this);
        // White-label mode never shows the expandable list; the flat list takes its place and
        // carries the empty view.
        if (ThemeHelper.isWhiteLabel()) {
            mainList.setVisibility(View.INVISIBLE);
            searchList.setVisibility(View.VISIBLE);
            searchList.setEmptyView(mainEmpty);
        } else {
            mainList.setEmptyView(mainEmpty);
        }

        TrackManager mgr = TrackManager.getInstance();

        mgr.updateMessageTracks(new Callback<List<Organization>>() {
            @Override
            public void success(List<Organization> orgs, Response response) {
                adapter = new DiscoverTracksAdapter(
                        DiscoverTracksActivity.this, orgs);
                // A null or empty result still gets an adapter; only the empty view's state
                // changes.
                if ((orgs == null) || (orgs.size() == 0)) {
                    mainEmpty.setEmpty();
                }
                if (!ThemeHelper.isWhiteLabel()) {
                    mainList.setAdapter(adapter);
                } else {
                    // Only the first organization's tracks are shown, and searchResults is set to
                    // the same list so clicks map to the right track.
                    if (orgs != null && orgs.size() > 0) {
                        Organization myOrg = orgs.get(0);
                        List<Track> tracks = myOrg.getMessageTracks();
                        searchList.setAdapter(new TrackListAdapter(DiscoverTracksActivity.this,
                                tracks));
                        searchResults = tracks;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The empty view switches to its error state and no adapter is set.
                mainEmpty.setErrorVisible();
            }
        });

    }

 @Override
 public void onPause() {
     super.onPause();
     // Drops any pending delayed search so it cannot fire while the activity is paused.
     handler.removeCallbacks(searchPoker);
 }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and reports the item handled; every other item goes to the
        // superclass.
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                break;
        }

        if (!ret) {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // adapter is still null here if the organization request never succeeded.
        if (adapter != null && adapter.iconHelper != null) {
            adapter.iconHelper.cleanup();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView,
                                View view, int groupPosition, int childPosition, long id) {
        // Matches the child by id against each track of the group at groupPosition; childPosition
        // is unused, and with no break the last track with that id wins.
        Organization org = (Organization) adapter.getGroup(groupPosition);

        if (org != null) {
            Track actualTrack = null;
            for (Track track : org.getMessageTracks()) {
                if (track.getId() == id) {
                    actualTrack = track;
                }
            }
            if (actualTrack != null) {
                startActivity(TrackDetailActivity.createLaunchIntent(this, actualTrack, org));
            }
        }
        // Returns true even when no track matched, so the click always counts as handled.
        return true;
    }

     Runnable searchPoker = new Runnable() {
        @Override
        public void run() {
            fireSearch();
        }
     };

    public class SearchCallback implements Callback<List<Track>> {

        /**
         * Once cancel has been called, success ignores its result.
         */
        private Boolean isCanceled = false;

        public void cancel() {
            isCanceled = true;
        }

        @Override
        public void success(List<Track> tracks, Response response) {
            // A cancelled callback leaves the lists alone, so a slow response to an older query
            // can't overwrite newer results.
            if (!isCanceled) {
                searchResults = tracks;
                // Non-empty results switch to the flat list; in both cases the adapter is replaced
                // so earlier results disappear.
                if ((tracks == null) || (tracks.size() == 0)) {
                    mainEmpty.setEmpty();
                } else {
                    searchList.setVisibility(View.VISIBLE);
                    mainList.setVisibility(View.INVISIBLE);
                }
                searchList.setAdapter(new TrackListAdapter(
                        DiscoverTracksActivity.this, tracks));
            }
        }

        /**
         * A failure clears the flat list and shows the empty view's error state, unless cancelled.
         */
        @Override
        public void failure(RetrofitError error) {
            if (!isCanceled) {
                searchList.setAdapter(null);
                mainEmpty.setErrorVisible();
            }
        }
    }

    @OnItemClick(R.id.search_list)
    public void viewSearchDetail(int position) {
        // position indexes searchResults, which must hold the same list as the adapter currently
        // on searchList.
        Track track = searchResults.get(position);
        startActivity(TrackDetailActivity.createLaunchIntent(this, track, track.getOrganization()));
    }

    void fireSearch() {
        String query = search.getText().toString().trim();
        // The query is trimmed, so text of only spaces counts as blank and restores the main list
        // instead of searching.
        if (query.length() == 0) {
            // A search still pending for earlier text must not replace the main list.
            if (callback != null) {
                callback.cancel();
                callback = null;
            }
            showMainList();
        } else {
            // Cancelling the old callback before replacing it means only the latest query's
            // response is applied.
            if (callback != null) {
                callback.cancel();
            }
            callback = new SearchCallback();
            mainEmpty.setLoading();
            TrackManager.getInstance().searchTracks(query, callback);
        }
    }

    @OnTextChanged(value = R.id.search_entry, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void searchTextChanged() {
        // Removing and reposting restarts the delay on every edit: typing "abc" quickly fires one
        // search, 250 ms after the "c".
        handler.removeCallbacks(searchPoker);
        handler.postDelayed(searchPoker, SEARCH_ENTRY_DELAY);
        // The clear button is visible only while the trimmed text is non-empty.
        clearSearch.setVisibility(search.getText().toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    void showMainList() {
        // White-label mode has no expandable list to return to, so the flat list is refilled from
        // TrackManager's organization tracks.
        if (ThemeHelper.isWhiteLabel()) {
            clearSearch.setVisibility(View.INVISIBLE);
            searchList.setVisibility(View.VISIBLE);
            setWhiteLabelAdapter();
        } else {
            clearSearch.setVisibility(View.INVISIBLE);
            searchList.setVisibility(View.INVISIBLE);
            mainList.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.clear_button)
    void clearSearch() {
        // setText fires searchTextChanged, which posts searchPoker; the removeCallbacks below
        // drops that search again, so it must come after this line.
        search.setText("");
        showMainList();
        handler.removeCallbacks(searchPoker);
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    void setWhiteLabelAdapter() {
        // keep item clicks in step with the tracks shown
        searchResults = TrackManager.getInstance().getMyOrgsTracks();
        searchList.setAdapter(new TrackListAdapter(
                DiscoverTracksActivity.this, searchResults));
    }
}
