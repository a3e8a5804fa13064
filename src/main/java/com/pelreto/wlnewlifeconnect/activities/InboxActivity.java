/*
 * Hosts the message inbox: an InboxFragment holds an EndlessScrollAdapter that reloadInbox
 * replaces whenever the filter tab, search text or pull-to-refresh changes. Launch intents are
 * read once per fresh start, guarded by firstLaunch, and a message id from them waits in
 * contentToPush until a "FinishedLoading" local broadcast arrives, when it is opened. Changes to
 * single messages arrive as local broadcasts and are applied to the loaded rows in place. Bulk
 * mark-read and delete-all go from the menu to a confirmation dialog, then MessageManager, then
 * the adapter. An audio service bound between onResume and onPause lets a deleted message's
 * playback be stopped.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.EndlessScrollAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.MessageManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.service.callbacks.DeleteMessageCallback;
import com.pelreto.wlnewlifeconnect.fragments.InboxFragment;
import com.pelreto.wlnewlifeconnect.googlecloudmessaging.GoogleCloudMessagingHelper;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.receivers.PrayerReminderAlarmReceiver;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;
import com.pelreto.wlnewlifeconnect.util.FontSizeHelper;
import com.pelreto.wlnewlifeconnect.util.HamburgerHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.BackAwareEditText;
import com.pelreto.wlnewlifeconnect.widgets.PullRefreshListView;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;
import com.pelreto.wlnewlifeconnect.widgets.TabBarView;

import icepick.Icepick;
import icepick.Icicle;

import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class InboxActivity extends BaseActivity implements InboxFragment.Callbacks, BackAwareEditText.BackPressedInEditListener,
                                             View.OnClickListener, StyledConfirmationDialog.ConfirmationDialogListener,
                                             HamburgerHelper.DrawerItemSelectedListener, PullRefreshListView.PullRefreshListener,
                                             TabBarView.OnItemSelectedListener {

    /**
     * Action for local broadcasts carrying "deliveredMessageId" plus optional "isRead",
     * "isFavorite", "rating" and "notes" extras, or one of the sentinel ids below; handled by
     * notifyUpdateReceiver.
     */
    public static final String BROADCAST_FILTER_LISTVIEW = "updateListView";
    private static final String EXTRA_MESSAGE_ID = "com.pelreto.android.message_id";
    private static final String EXTRA_AUTO_SPIRITUAL_PROFILE = "auto_spiritual_profile";
    private static final String EXTRA_PRAYER_REMINDER_INDEX = "com.pelreto.android.prayer_reminder_index";
    /**
     * Milliseconds of pause in typing before a search runs; each keystroke restarts the wait.
     */
    private static final int SEARCH_ENTRY_DELAY = 1000;
    /**
     * Sentinel delivered-message ids meaning a bulk change; both are negative and differ from the
     * -1 read when the extra is missing.
     */
    public static final int NOTIFY_MARK_ALL_AS_READ = -2;
    public static final int NOTIFY_DELETE_ALL = -3;
    private static final String TAG = "InboxActivity";

    private HamburgerHelper menuHelper;

    BackAwareEditText search;
    Button clearSearch;
    private GTAudioService audioService;

    @InjectView(R.id.tabBarView)
    TabBarView tabBarView;

    // The edit text may also pass the IME's back press on to the activity. Remember when the
    // edit text caught one so that the duplicate can be ignored in onBackPressed.
    long lastBackPressedInEdit = 0;


    /**
     * Message id waiting to be opened once the list reports it has loaded; any negative value
     * means nothing is pending.
     */
    private int contentToPush = -1;

	/**
	 * True while the pull-to-refresh tip replaces the action bar; onCreateOptionsMenu then
	 * inflates the menu without overflow.
	 */
	private boolean showingPullRefreshTip = false;

	/**
	 * Action bar display options saved when the tip appears and put back when it goes away.
	 */
	private int oldDisplayOptions;

	private Handler handler = new Handler();
    /**
     * Posted with a delay by the search watcher; because each post first removes the earlier one,
     * only the last keystroke's post runs.
     */
    Runnable searchPoker = new Runnable() {
        @Override
        public void run() {
            fireSearch();
        }
    };

    /**
     * Read back by the Icicle helper in onCreate; while true, onCreate evaluates the launch intent
     * and then sets it false.
     */
    @Icicle Boolean firstLaunch = true;

    /**
     * Applies message changes made on other screens to the loaded rows, so the inbox shows them
     * without a reload.
     */
    private BroadcastReceiver notifyUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
                long dmID = intent.getLongExtra("deliveredMessageId", -1);

                // The "mark all read" situation.
                EndlessScrollAdapter adapter = (EndlessScrollAdapter) fragment.getListAdapter();

                // Example: an id of -2 marks every loaded row read, -3 empties the adapter; any
                // other id is matched against the loaded messages.
                if (dmID == NOTIFY_MARK_ALL_AS_READ) {
                    adapter.markAllAsRead();
                }
                else if (dmID == NOTIFY_DELETE_ALL) {
                    // Delete all the things
                    adapter.removeAll();
                }
                else if (adapter.hasDeliveredMessage(dmID)) {
                    EndlessScrollAdapter.Pair<DeliveredMessage, Integer> p = adapter.getDeliveredMessageById(dmID);
                    DeliveredMessage dm = p.x;
                    boolean removeMessage = false;

                    // This could be an update of a read state or favorite state (or note).
                    if (intent.getExtras().containsKey("isRead"))
                        dm.setRead(intent.getBooleanExtra("isRead", false));

                    if (intent.getExtras().containsKey("isFavorite")) {
                        // Un-favoriting a message while the Favorites filter is showing drops its
                        // row; the check reads the old state, so it must run before setFavorite.
                        if (dm.isFavorite() && !intent.getBooleanExtra("isFavorite", false) && fragment.getFilter() == EndlessScrollAdapter.FilterMode.Favorites)
                            removeMessage = true;
                        dm.setFavorite(intent.getBooleanExtra("isFavorite", false));
                    }
                    if(intent.getExtras().containsKey("rating")){
						dm.setRating(intent.getBooleanExtra("rating", false));
					}
                    if (intent.getExtras().containsKey("notes")) {
                        // Likewise a note set to null under the Notes filter drops the row, judged
                        // against the note held before setNote.
                        if (dm.hasNote() && intent.getStringExtra("notes") == null && fragment.getFilter() == EndlessScrollAdapter.FilterMode.Notes)
                            removeMessage = true;
                        dm.setNote(intent.getStringExtra("notes"));
                    }

                    // Removal waits until every extra has been applied to the message object.
                    if (removeMessage)
						adapter.removeMessage(dm);
                }
                else {
                    Trace.debug("Inbox got an update for message %d, but we don't have it - probably just not in our adapter right now", dmID);
                }

                // Either way, notify.
                adapter.notifyDataSetChanged();
                fragment.notifyDataSetChanged();

            }
            catch (Exception e) {
                // Any failure, such as a missing fragment or adapter, is logged here instead of
                // escaping the receiver.
                Trace.error(e, "Exception handling postback to main inbox");
            }
        }
    };


    /**
     * Removes the deleted message from the loaded rows by its message id once the server succeeds;
     * on failure the row stays.
     */
    class InboxDeleteMessageCallback extends DeleteMessageCallback {

        InboxDeleteMessageCallback(Long messageId) {
            super(messageId);
        }

        @Override
        public void success(Object o, Response response) {
            InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
            EndlessScrollAdapter adapter = (EndlessScrollAdapter) fragment.getListAdapter();
            adapter.removeMessageById(getMessageId());
            // And finally, let the adapter know its dataset has changed.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void failure(RetrofitError error) {
        }
    }

    /**
     * Opens the message queued in contentToPush when a "FinishedLoading" local broadcast arrives.
     */
    private BroadcastReceiver finishedLoadingReceiver = new BroadcastReceiver() {

        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.warn("finishedLoadingReceiver.onReceive invoked");
            if (contentToPush < 0) {
                Trace.debug("Nothing special in content to push, ignoring");
                return;
            }

            int contentId = contentToPush;
            Trace.debug("Going to id: %d", contentId);
            // Cleared before the lookup, so a later load does not try the same message again even
            // when this lookup fails.
            contentToPush = -1;

            // Fetch the Delivered Message and launch that content screen
            InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
            EndlessScrollAdapter adapter = (EndlessScrollAdapter) fragment.getListAdapter();

            // Looks up by message id, not delivered-message id; y is the row position passed on to
            // onItemSelected.
            EndlessScrollAdapter.Pair<DeliveredMessage, Integer> pair = adapter.getDeliveredMessageByMessageId(contentId);

            if (pair != null && pair.x != null && pair.y != null)
                onItemSelected(pair.x, pair.y);
            else
                Trace.debug("Never found it by id - dmid vs id mismatch?");

        }

    };

	private Locale currentLocale;

	/**
	 * audioService is non-null only between a connection and a disconnect; fireSingleDelete checks
	 * for null before use.
	 */
	private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioService = ((GTAudioService.AudioBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            audioService = null;
        }
    };

    /**
     * Launch intent that, when the flag is true, starts the spiritual profile screen on top of the
     * inbox.
     */
    public static Intent createIntent(Context context, Boolean autoStartSpiritualProfile) {
        Intent i = new Intent(context, InboxActivity.class);
        i.putExtra(EXTRA_AUTO_SPIRITUAL_PROFILE, autoStartSpiritualProfile);
        return i;
    }

	/**
	 * Launch intent that shows the reminder text for the given prayer reminder index in a dialog.
	 */
	public static Intent createIntent(Context context, int prayerReminderIndex) {
		Intent i = new Intent(context, InboxActivity.class);
		i.putExtra(EXTRA_PRAYER_REMINDER_INDEX, prayerReminderIndex);
		return i;
	}

    /**
     * Launch intent whose message is opened once the inbox list has loaded.
     */
    public static Intent createIntentWithMessage(Context context, int messageId) {

        Intent i = new Intent(context, InboxActivity.class);
        i.putExtra(EXTRA_MESSAGE_ID, messageId);

        return i;

    }

	/**
	 * Runs again after each invalidateOptionsMenu, so filter changes and the refresh tip swap the
	 * menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
		// Enable all menu options unless a filter is in effect or the pull-refresh tip is showing.
        if (fragment.getFilter() == EndlessScrollAdapter.FilterMode.None && !showingPullRefreshTip)
            inflater.inflate(R.menu.inbox_menu, menu);
        else
            inflater.inflate(R.menu.inbox_menu_no_overflow, menu);

        // Search is hidden for users whose account lacks the message search feature.
        if (!UserManager.getInstance().getCurrentUser().hasFeature(User.Feature.MESSAGE_SEARCH)) {
            MenuItem searchItem = menu.findItem(R.id.search);
            searchItem.setVisible(false);
        }

	    return true;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores firstLaunch before the check further down reads it.
		Icepick.restoreInstanceState(this, savedInstanceState);

		currentLocale = Locale.getDefault();

		FontSizeHelper.applyFontSizePreference(this);

		// The layout must be in place before ButterKnife binds tabBarView and before the fragment
		// is looked up.
		setContentView(R.layout.inbox);
		ButterKnife.inject(this);

		new GoogleCloudMessagingHelper(this, getString(R.string.gcm_project_id)).ensureDeviceRegistered();

		InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
		fragment.setPullRefreshListener(this);

		menuHelper = new HamburgerHelper(this);

		tabBarView.setItemSelectedListener(this);
		// Start on the first tab.
		tabBarView.setTabSelected(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fragment.createAdapter();

		// Both receivers stay registered for the whole life of the activity and are unregistered
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishedLoadingReceiver, new IntentFilter("FinishedLoading"));
		LocalBroadcastManager.getInstance(this).registerReceiver(notifyUpdateReceiver, new IntentFilter(BROADCAST_FILTER_LISTVIEW));

        search = (BackAwareEditText) findViewById(R.id.search_entry);
        search.setOnBackPressedInEditListener(this);
        // Debounces search: typing "abc" quickly cancels the posts from "a" and "b", so one search
        // runs 1000 ms after "c".
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handler.removeCallbacks(searchPoker);
                handler.postDelayed(searchPoker, SEARCH_ENTRY_DELAY);
                // The clear button shows only for non-blank text, so "  " leaves it invisible;
                // clearSearch is assigned just below, before the user can type.
                clearSearch.setVisibility(search.getText().toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        clearSearch = (Button) findViewById(R.id.clear_button);
        clearSearch.setOnClickListener(this);

        // Only the first creation reads the launch intent; later intents come in through
        // onNewIntent.
        if (firstLaunch) {
            evaluateIntent(getIntent());
            firstLaunch = false;
        }

		ThemeHelper.themeActionBar(getSupportActionBar());
		ThemeHelper.colorIcon(findViewById(R.id.search_icon), R.color.discover_search_background);

		// set title for white label version
		if(ThemeHelper.isWhiteLabel()){
			getSupportActionBar().setTitle(R.string.messages);
		}

    }

	/**
	 * Set a new inbox adapter to the list fragment, taking into account view filters and searching.
	 */
	@SuppressLint("InlinedApi")
	private void reloadInbox() {
        // Each call builds a fresh adapter from the current filter and search text, dropping the
        // rows loaded so far.
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
        // Activated rows exist from Honeycomb on; older versions fall back to the checked row
        // style.
        int listLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.layout.simple_list_item_activated_1 : android.R.layout.simple_list_item_checked;

        String searchTerms = null;
        // Search text counts only while the search bar is visible; empty text becomes null,
        // meaning no search.
        if (findViewById(R.id.search_layout).getVisibility() == View.VISIBLE) {
            searchTerms = search.getText().toString();
            if (searchTerms.length() == 0)
                searchTerms = null;
        }

        if (fragment != null)
            fragment.setListAdapter(new EndlessScrollAdapter(this, listLayout, fragment.getFilter(), searchTerms));
	}

	/**
	 * The prayer reminder index is handled in every case, while the message id and spiritual
	 * profile flag are skipped when the "unregistered" extra is present.
	 */
	private void evaluateIntent(Intent intent) {
		if(intent.hasExtra(EXTRA_PRAYER_REMINDER_INDEX)){
			int reminderIndex = intent.getIntExtra(EXTRA_PRAYER_REMINDER_INDEX, 0);
			popPrayerReminderDialog(reminderIndex);
		}

		if (intent.hasExtra("unregistered")) {
			Trace.debug("Old-style GCM registration successfully removed");
		} else {
			// see if we need to set a contentID to push due to receiving and push or other cause
			if (intent.hasExtra(EXTRA_MESSAGE_ID)) {
				// Stored, not opened here; finishedLoadingReceiver opens it after the list loads.
				contentToPush = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
				Trace.debug("DM id extra is: %d", contentToPush);
			} else
				Trace.debug("No DM id extra was found");

			if (intent.hasExtra(EXTRA_AUTO_SPIRITUAL_PROFILE)) {
                if (intent.getExtras().getBoolean(EXTRA_AUTO_SPIRITUAL_PROFILE))
                    startActivity(new Intent(this, SpiritualProfileActivity.class));
            }
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a message id extra triggers a reload; other extras are handled by evaluateIntent
        // alone.
        evaluateIntent(intent);
        if (intent.hasExtra(EXTRA_MESSAGE_ID))
            reloadInbox();
    }

    @Override
	public void onItemSelected(DeliveredMessage item, int position) {
        Intent i = ContentActivity.createIntent(this, item, false);
        startActivity(i);
	}

    /**
     * Restores the language the activity was built with, so onResume compares against it rather
     * than the default at recreation time.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String localeCode = savedInstanceState.getString("LOCALE");
            if (localeCode != null) {
                currentLocale = new Locale(localeCode);
            }
        }
    }


	@Override
	public void onResume() {
		super.onResume();

        // Bound on every resume and unbound in onPause, so the two calls must stay paired.
        bindService(new Intent(getBaseContext(), GTAudioService.class), connection, Context.BIND_AUTO_CREATE);

		// Example: built with "en" while the app language is now "fr", the activity restarts; the
		// dirty flag is cleared first so the new instance does not restart again for the same font
		// change.
		if (!currentLocale.getLanguage().equals(LanguageManager.getLocalLanguage()) || FontSizeHelper.isFontPreferenceDirty()) {
			FontSizeHelper.setFontPreferenceDirty(false);
			restartActivity();
		}

		// The drawer badge follows the user's spiritual check-in readiness; without a user it is
		// cleared and the drawer is not rebuilt.
		if (UserManager.getInstance().hasUser()) {
			menuHelper.setSpiritualPopupBadge(UserManager.getInstance().getCurrentUser().isSpiritualCheckInReady());
			menuHelper.rebuild();
		} else {
			menuHelper.setSpiritualPopupBadge(false);
		}

		PrayerReminderAlarmReceiver.updateReminderAlarm(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(connection);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishedLoadingReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyUpdateReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Home toggles the drawer and reports whether it handled the tap; the two bulk actions
        // only open a confirmation or a toast here.
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = menuHelper.drawerToggled();
                break;
            case R.id.search:
                toggleSearchVisibility();
                break;

            case R.id.mark_all_read:
                handleMarkAllRead();
                break;

            case R.id.delete_all:
                handleDeleteAll();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

    /**
     * Hides the search bar and shows the tabs again; the list reloads only when there was search
     * text, since an empty search never changed the list.
     */
    void killSearch() {
        findViewById(R.id.tabBarView).setVisibility(View.VISIBLE);
        findViewById(R.id.search_layout).setVisibility(View.GONE);
        // Clear out the entry and the timer for auto-search.
        if (search.getText().toString().length() > 0) {
            search.setText("");
            handler.removeCallbacks(searchPoker);
            reloadInbox();
        }
    }

    boolean isSearchVisible() {
        return findViewById(R.id.search_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Showing search swaps out the tab bar and asks for the keyboard; hiding goes through
     * killSearch and dismisses the keyboard.
     */
    void toggleSearchVisibility() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!isSearchVisible()) {
            findViewById(R.id.tabBarView).setVisibility(View.GONE);
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            search.requestFocus();
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        } else {
            killSearch();
            imm.hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        menuHelper.onConfigurationChanged(newConfig);
    }

    /**
     * Position 0 resets the filter, marks the All tab, refreshes the menu for the unfiltered state
     * and reloads.
     */
    @Override
    public void drawerItemSelected(int position) {
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);

        // Only the first drawer entry, the inbox itself, is handled here. It clears any filter and
        // marks the All tab alone.
        switch (position) {
            case 0:
                fragment.setFilter(EndlessScrollAdapter.FilterMode.None);
                tabBarView.tabSelected(tabBarView.findViewById(R.id.allTab));
                invalidateOptionsMenu();
                reloadInbox();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClicked(DeliveredMessage item, int position) {
        // The message travels as the dialog tag and comes back in onActionConfirmed.
        StyledConfirmationDialog.showStyledConfirmation(this, R.string.delete_single_warning, this, item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // setText fires the watcher, which posts searchPoker; removing that post right
                // after avoids a second reload, and the search runs at once instead.
                search.setText("");
                handler.removeCallbacks(searchPoker);
                fireSearch();
                break;
        }
    }

    @Override
    public void onItemSelected(int index) {
        handleFilterTap(index);
    }

    /**
     * Tabs 0, 1 and 2 map to no filter, Favorites and Notes; other indexes keep the filter.
     * Tapping the tab already active changes nothing, so no reload happens.
     */
    void handleFilterTap(int index) {
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
        EndlessScrollAdapter.FilterMode mode = fragment.getFilter();

        switch (index) {
            case 0:
                fragment.setFilter(EndlessScrollAdapter.FilterMode.None);
                break;

            case 1:
                fragment.setFilter(EndlessScrollAdapter.FilterMode.Favorites);
                break;

            case 2:
                fragment.setFilter(EndlessScrollAdapter.FilterMode.Notes);
                break;

            default:
                break;
        }

        // Mode changed?
        if (mode != fragment.getFilter()) {
            invalidateOptionsMenu();
            reloadInbox();
        }
    }

    void fireSingleDelete(DeliveredMessage target) {
        // Stops playback only when the message being deleted is the one loaded and playing in the
        // audio service.
        if (audioService != null && audioService.isCurrentlyLoadedMessage(target) && audioService.isPlaying())
            audioService.stop();

        // The row is removed in InboxDeleteMessageCallback after the server succeeds, not here.
        MessageManager.getInstance().deleteMessage(target.getMessage().getId(), new InboxDeleteMessageCallback(target.getMessage().getId()));
    }

    /**
     * Callback completion after confirmation dialog has been closed.
     * @param tag - The message to delete when a single delete was confirmed.
     */
    @Override
    public void onActionConfirmed(int contentsStringID, Object tag) {
        // The dialog's string id says which action was confirmed; only the single delete carries a
        // tag, the bulk dialogs pass null.
        switch (contentsStringID) {
            case R.string.delete_all_confirmation:
                // Fire delete all (from the menu)
                fireDeleteAll();
                break;

            case R.string.delete_single_warning:
                DeliveredMessage dm = (DeliveredMessage) tag;
                fireSingleDelete(dm);
                break;

            case R.string.mark_all_confirmation:
                // Fire mark all as read (from the menu)
                fireMarkAllRead();
                break;

            default:
                Log.e(TAG, String.format("Don't know how to handle confirmed action for this string: %d", contentsStringID));
        }
    }

    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * The mark-all-as-read and delete-all buttons shouldn't be tappable when the adapter has nothing in it.
     * So force a look into the adapter to find out.
     *
     * @return Returns true if the adapter holds no items.
     */
    boolean isInboxEmpty() {
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
        EndlessScrollAdapter adapter = (EndlessScrollAdapter) fragment.getListAdapter();
        return adapter.getCount() == 0;
    }

    void handleMarkAllRead() {
        showConfirmationDialog(getString(R.string.mark_all_empty), R.string.mark_all_confirmation);
    }

    void handleDeleteAll() {
        showConfirmationDialog(getString(R.string.delete_all_empty), R.string.delete_all_confirmation);
    }

    /**
     * Either show a confirmation, or a toast if there is nothing in the inbox.
     */
    private void showConfirmationDialog(String errorEmpty, int confirmationStringResource) {
        // An empty inbox shows the given text as a toast instead of a dialog, and nothing is sent
        // to the server.
        if (isInboxEmpty())
            Toast.makeText(this, errorEmpty, Toast.LENGTH_LONG).show();
        else
            StyledConfirmationDialog.showStyledConfirmation(this, confirmationStringResource, this, null);
    }

    /**
     * User accepted the confirmation dialog for mark all read, at this point lets do it.
     */
    void fireMarkAllRead() {
        MessageManager.getInstance().markAllAsRead(new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                Toast.makeText(InboxActivity.this, getString(R.string.mark_all_read_good), Toast.LENGTH_LONG).show();
                // After the server succeeds the loaded rows are marked read locally rather than
                // reloaded.
                notifyDataSetChanged(true, false, null);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(InboxActivity.this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * User accept the confirmation dialog for delete all messages, at this point we do it.
     */
    void fireDeleteAll() {
        MessageManager.getInstance().deleteAll(new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
                Toast.makeText(InboxActivity.this, getString(R.string.delete_all_good), Toast.LENGTH_LONG).show();
                // The loaded rows are cleared locally; on failure the list is left untouched.
                notifyDataSetChanged(false, true, null);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(InboxActivity.this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each argument applies its change independently, and the fragment is notified whatever was
     * passed.
     */
    private void notifyDataSetChanged(Boolean readingToggled, Boolean deleteAll, DeliveredMessage message) {
        InboxFragment fragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.contentitem_list);
        EndlessScrollAdapter adapter = (EndlessScrollAdapter) fragment.getListAdapter();

        if (readingToggled)
            adapter.markAllAsRead();
        if (deleteAll)
            adapter.removeAll();
        if (message != null)
            adapter.removeMessage(message);

        fragment.notifyDataSetChanged();
    }

	@Override
	public void onTipRefresh(boolean showTip) {
		// Display options are saved only when the tip appears, so the hide branch restores the
		// value from the most recent show.
		if (showTip) {
			// Set the custom view, save the originals for restore
			getSupportActionBar().setCustomView(R.layout.pull_down_to_refresh);
			TypefaceHelper.makeRobotoLight((TextView) getSupportActionBar().getCustomView());
			oldDisplayOptions = getSupportActionBar().getDisplayOptions();
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		else {
			// Restore the original.
			getSupportActionBar().setDisplayOptions(oldDisplayOptions);
		}
		// Recorded before invalidating so onCreateOptionsMenu sees the new state.
		showingPullRefreshTip = showTip;
		invalidateOptionsMenu();
	}

	private void popPrayerReminderDialog(int index) {
		String content = PrayerReminderAlarmReceiver.getReminderTextFromIndex(this, index);
		// Line breaks become <br /> tags before the text goes into the reminder template.
		content = content.replace("\n", "<br />");
		content = String.format(getString(R.string.prayer_reminder_alert_template), content);

        StyledConfirmationDialog.showStyledSingleButton(this, content);
	}

	@Override
	public void onDoRefresh() {
		reloadInbox();
	}

    private void fireSearch() {
        reloadInbox();
    }

    @Override
    public void onBackPressed() {
        // With search open, back only closes the search and the activity stays.
        if (isSearchVisible())
            killSearch();
        else {

            // Ignore the duplicate back press passed on by the edit text.
            if (SystemClock.elapsedRealtime() - lastBackPressedInEdit < 200) {
                Trace.warn("Eating spurious onBackPressed from edit text");
                return;
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressedInEdit(EditText whoCaughtIt) {
        // Stamped before killSearch so the duplicate reaching onBackPressed falls inside the 200
        // ms window.
        lastBackPressedInEdit = SystemClock.elapsedRealtime();
        killSearch();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        // Only the language code is kept; onRestoreInstanceState rebuilds a Locale from it.
        outState.putString("LOCALE", currentLocale.getLanguage());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Relaunches with the same intent; the new instance has no saved state, so firstLaunch is true
	 * and its extras are evaluated again.
	 */
	private void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
}
