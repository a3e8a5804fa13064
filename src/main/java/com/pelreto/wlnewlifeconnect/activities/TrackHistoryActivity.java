/*
 * Lists the user's subscription history and opens the detail screen for a chosen subscription.
 * Each onResume reloads the list from TrackManager, first setting the empty view to loading. A
 * successful load stores the list and builds a new adapter, while an empty or failed result shows
 * a message in the empty view. Clicks on rows the adapter marks as subscriptions launch
 * TrackDetailActivity with that subscription's track and organization.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.TrackHistoryAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.widgets.EmptyView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackHistoryActivity extends ControllerAwareActivity implements
		AdapterView.OnItemClickListener {

	@InjectView(R.id.list) ListView list;
	@InjectView(R.id.empty) EmptyView emptyView;

	private List<Subscription> subscriptions;
	private TrackHistoryAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_history);
		setTitle(R.string.track_history);
		ButterKnife.inject(this);
		// The list shows the empty view whenever its adapter has no rows or none is set yet, which
		// covers loading, empty and error states.
		list.setEmptyView(emptyView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate shows changes made on the detail screen when the
		// user comes back.
		getSubscriptions();
	}

	private void getSubscriptions() {
		emptyView.setLoading();
		TrackManager.getInstance().updateSubscriptions(true, new Callback<List<Subscription>>() {
			public void success(List<Subscription> subscriptions, Response response) {
				// Stored before showHistory, which reads this field instead of the callback
				// argument.
				TrackHistoryActivity.this.subscriptions = subscriptions;
				// An empty list still gets an adapter, so the empty view keeps the "no history"
				// text; retry is hidden because reloading would not change it.
				if (subscriptions == null || subscriptions.size()==0) {
					emptyView.setErrorMessage(getString(R.string.no_history));
					emptyView.setErrorVisible();
					emptyView.setShowRetry(false);
				}
				showHistory();
			}

			public void failure(RetrofitError error) {
				emptyView.setErrorMessage(getString(R.string.error_communicating));
				emptyView.setErrorVisible();
				// Unlike the empty case, a failed request offers a retry.
				emptyView.setShowRetry(true);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showHistory() {
		if (subscriptions != null) {
			mAdapter = new TrackHistoryAdapter(this, subscriptions);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows the adapter does not mark as subscriptions are ignored, so the casts below only run
		// on subscription rows.
		if (mAdapter.isSubscription(position)) {
			Track track = ((Subscription) mAdapter.getItem(position)).getMessageTrack();
			Organization org = ((Subscription) mAdapter.getItem(position)).getOrganization();
			startActivity(TrackDetailActivity.createLaunchIntent(this, track, org));
		}
	}
}
