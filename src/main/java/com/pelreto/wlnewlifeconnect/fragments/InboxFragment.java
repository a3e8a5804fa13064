package com.pelreto.wlnewlifeconnect.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.EndlessScrollAdapter;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.widgets.PullRefreshListView;

/**
 * A list fragment representing a feed of messages. This fragment
 * is used to represent a set of messages displayed as a list.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class InboxFragment extends SherlockListFragment implements
        PullRefreshListView.PullRefreshListener {

    private static final String TAG = "InboxFragment";

    /**
     * A callback interface for handling an item or item long-click events on a
     * Feed. The main activity implements this interface to be notified of
     * item interactions.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected. This can be overridden for short-click
         * implementations.
         */
        public void onItemSelected(DeliveredMessage message, int position);

        /**
         * Callback for when an item has been long-clicked. This can be overridden for long-click
         * implementations.
         */
        public void onItemLongClicked(DeliveredMessage message, int position);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks dummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(DeliveredMessage message, int position) {
        }

        @Override
        public void onItemLongClicked(DeliveredMessage message, int position) {
        }
    };
    /**
     * This is set only through the overridden setListAdapter, so any adapter passed in must be an
     * EndlessScrollAdapter or the cast there fails.
     */
    private EndlessScrollAdapter listAdapter;

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks callbacks = dummyCallbacks;
    /**
     * The current activated item position.
     */
    private int activatedPosition = AdapterView.INVALID_POSITION;
    /**
     * The current filter mode used to filter the feed.
     */
    private EndlessScrollAdapter.FilterMode filter = EndlessScrollAdapter.FilterMode.None;

    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
            // The long press is handed to the activity and the event is consumed by returning
            // true, so a normal item click does not also fire.
            callbacks.onItemLongClicked((DeliveredMessage) listAdapter.getItem(position), position);

            return true;
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InboxFragment() {
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        // The filter is reset on every create, so a filter set before onCreate through setFilter
        // is overwritten with None.
        this.filter = EndlessScrollAdapter.FilterMode.None;
    }

    public void createAdapter() {
        // Activated list items exist only from Honeycomb on. Older versions fall back to the
        // checked item layout.
        int listLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                ? android.R.layout.simple_list_item_activated_1
                : android.R.layout.simple_list_item_checked;
        // createAdapter reads the current filter only when it runs. A filter changed later has no
        // effect until this is called again.
        setListAdapter(new EndlessScrollAdapter(getSherlockActivity(), listLayout, this.filter, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView;
        // If building the view fails, the error is logged and null is returned, so the fragment
        // ends up with no list view instead of crashing.
        try {
            listView = new PullRefreshListView(getActivity());
            listView.setBackgroundColor(getResources().getColor(R.color.content_background));
            // The id must be android.R.id.list so the list fragment base class can find this view
            // as its list.
            listView.setId(android.R.id.list);
            listView.setOnItemLongClickListener(this.longClickListener);
            listView.setDividerHeight(0);
            listView.setDivider(null);
        }
        catch (Exception ex) {
            Log.e(TAG, "onCreateView", ex);
            listView = null;
        }
        return listView;
    }

    public void notifyDataSetChanged() {
        // This throws if no adapter has been set yet through setListAdapter or createAdapter.
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // The fragment fails fast on attach when the host activity does not implement
            // Callbacks, rather than failing later on a click.
            throw new IllegalStateException();
        }

        this.callbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        this.callbacks = dummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {
        super.onListItemClick(listView, view, position, id);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        this.callbacks.onItemSelected((DeliveredMessage) this.listAdapter.getItem(position),
                position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no item is activated, so restore leaves the default
        // INVALID_POSITION in place.
        if (this.activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, this.activatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        // INVALID_POSITION means clear the selection, so the item that was activated before is
        // unchecked rather than the invalid index.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(this.activatedPosition, false);
        }
        else {
            getListView().setItemChecked(position, true);
        }

        this.activatedPosition = position;
    }

    /**
     * Get the current filter mode for filtering the feed.
     *
     * @return The filter mode.
     */
    public EndlessScrollAdapter.FilterMode getFilter() {
        return filter;
    }

    /**
     * Set the current filter mode for filtering the feed.
     *
     * @param filter The filter mode.
     */
    public void setFilter(EndlessScrollAdapter.FilterMode filter) {
        this.filter = filter;
    }

    /**
     * Set if any sound effect should accompany user interactions.
     *
     * @param enabled Boolean flag indicating if this list view will produce sounds for user
     *                interactions.
     */
    public void setListSoundEnabled(boolean enabled) {
        this.getListView().setSoundEffectsEnabled(enabled);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);
        this.listAdapter = (EndlessScrollAdapter) adapter;
    }

    @Override
    public void onTipRefresh(boolean show) {
        Log.i(TAG, String.format("onTipRefresh: %s", show));
    }

    @Override
    public void onDoRefresh() {
        Log.i(TAG, "onDoRefresh");
    }

    /**
     * Sets the feed pull refresh listener.
     *
     * @param listener A listener used to handle pull refresh events.
     */
    public void setPullRefreshListener(PullRefreshListView.PullRefreshListener listener) {
        View view = this.getView();
        if (view != null) {
            // This only works when the list view is the PullRefreshListView built in onCreateView.
            // It is skipped until the view exists.
            PullRefreshListView list = (PullRefreshListView) this.getListView();
            list.setPullRefreshListener(listener);
        }
    }
}
