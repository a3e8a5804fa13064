/*
 * Shows one message track with its organization and lets the user subscribe, unsubscribe or change
 * the delivery time. onCreate reads the track and organization that createLaunchIntent put in the
 * extras, binds and fills the views, then hides the spinner and button until the server's
 * subscription list gives the matching subscription. setDisplayForSubscription derives the
 * spinner's default time and the button label from the subscription field. Subscribing,
 * unsubscribing and changing the time each pass the server's result through setSubscription back
 * to it. Unsubscribing first shows a confirmation dialog whose listener is onActionConfirmed.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.SimpleImageCache;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.util.TimeHelper;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;
import com.pelreto.wlnewlifeconnect.widgets.TimeSpinner;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackDetailActivity extends ControllerAwareActivity implements SimpleImageCache.SimpleImageCacheListener,
    StyledConfirmationDialog.ConfirmationDialogListener {
	/**
	 * Keys shared by createLaunchIntent and onCreate; they must stay equal there.
	 */
	private static final String EXTRA_TRACK = "track";
	private static final String EXTRA_ORG = "org";

	/**
	 * Package-private so the view injector can assign these fields directly.
	 */
	@InjectView(R.id.logoBLIV) BigLetterImageView iconView;
	@InjectView(R.id.track_name) TextView trackName;
	@InjectView(R.id.org_name) TextView orgName;
	@InjectView(R.id.description_contents) TextView descriptionContents;
	@InjectView(R.id.delivery_time) TimeSpinner deliveryTimeSpinner;
	@InjectView(R.id.subscribe_button) Button subscribeButton;

	SimpleImageCache imageCache;
	Track track;
	Organization organization;
	/**
	 * Null until the server list holds a subscription for this track; null or inactive both mean
	 * "not subscribed".
	 */
	Subscription subscription;

	public static Intent createLaunchIntent(Context context, Track track,
			Organization organization) {
		Intent intent = new Intent(context, TrackDetailActivity.class);
		intent.putExtra(EXTRA_TRACK, track);
		intent.putExtra(EXTRA_ORG, organization);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.track_detail);
		setTitle(R.string.track_settings);
		// Must follow setContentView, because the views are looked up in the inflated layout, and
		// precede any use of the fields.
		ButterKnife.inject(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Throws NullPointerException if the activity is started without extras, so launch it
		// through createLaunchIntent.
		track = getIntent().getExtras().getParcelable(EXTRA_TRACK);
		organization = getIntent().getExtras().getParcelable(EXTRA_ORG);
		imageCache = new SimpleImageCache(this, this);
		// setupViewsFromData ends by making the spinner and button visible, so hiding them has to
		// come after this call.
		setupViewsFromData();

		// hide some views until server request comes back
		deliveryTimeSpinner.setVisibility(View.INVISIBLE);
		subscribeButton.setVisibility(View.INVISIBLE);

		// get subscription info from server
		TrackManager.getInstance().updateSubscriptions(false,
				new Callback<List<Subscription>>() {
					@Override
					public void success(List<Subscription> subscriptions,
							Response arg1) {
						// The first subscription whose track id matches wins; with no match the
						// field stays null and the button reads "subscribe".
						for (Subscription sub : subscriptions) {
							if (sub.getMessageTrack().getId() == track.getId()) {
								subscription = sub;
								break;
							}
						}
						setDisplayForSubscription();
					}

					// Without the subscription state the button cannot be labelled, so the screen
					// closes with an error.
					@Override
					public void failure(RetrofitError error) {
						Toast.makeText(TrackDetailActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
						finish();
					}
				});
	}

	void setupViewsFromData() {
		iconView.setLetter(track.getName());
		iconView.setLetterBackground(getResources().getColor(R.color.secondary_accent));
		// A null or empty URL skips the download and leaves the letter placeholder showing.
		if (track.getIconUrl() != null && track.getIconUrl().length()>0) {
			imageCache.downloadImage(track.getIconUrl(), iconView);
		}
		trackName.setText(track.getName());

		// Underline organization name
		SpannableString content = new SpannableString(organization.getName());
		// The span runs from 0 to the text length, underlining the whole name.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		orgName.setText(content);

		descriptionContents.setText(Html.fromHtml(track.getDescription()),
				TextView.BufferType.SPANNABLE);
		setDisplayForSubscription();
	}

	/**
	 * An active subscription shows its own start time and the unsubscribe label; otherwise the
	 * track's default delivery time and the subscribe label. Both views become visible either way.
	 */
	void setDisplayForSubscription() {
		if (subscription != null && subscription.isActive()) {
			String time = TimeHelper.toLocalizedTimeString(subscription
					.getStartTime(), this);
			deliveryTimeSpinner.setDefaultTime(time);

			subscribeButton.setText(R.string.action_unsubscribe);
		} else {
			String time = TimeHelper.toLocalizedTimeString(track
					.getDefaultDeliveryTime(), this);
			deliveryTimeSpinner.setDefaultTime(time);

			subscribeButton.setText(R.string.action_subscribe);
		}
		deliveryTimeSpinner.setVisibility(View.VISIBLE);
		subscribeButton.setVisibility(View.VISIBLE);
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

	@Override
	public void onImageDownloaded(String originalURL, String fullFilename) {
		// The downloaded icon replaces the letter placeholder set in setupViewsFromData.
		iconView.clearLetter();
	}

	@OnClick(R.id.org_name)
	void launchOrgDetail() {
		startActivity(OrgDetailActivity.createLaunchIntent(this, organization));
	}

	@OnClick(R.id.subscribe_button)
	void subscribeClick() {
		// Same test as setDisplayForSubscription, so the action always matches the label shown.
		if (subscription != null && subscription.isActive()) {
			confirmUnsubscribe();
		} else {
			subscribe();
		}
	}

	void confirmUnsubscribe() {
		StyledConfirmationDialog.showStyledConfirmation(this,
				R.string.unsubscribe_warning, this, null);
	}

	void unsubscribe() {
		if (subscription != null) {
			int subId = subscription.getId();
			TrackManager.getInstance().unsubscribe(subId, new Callback<Subscription>() {
				public void success(Subscription subscription, Response response) {
					// The server's returned subscription is stored and redrawn; if it comes back
					// inactive the button shows "subscribe" again.
					setSubscription(subscription);
				}

				public void failure(RetrofitError error) {
					Toast.makeText(TrackDetailActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	void subscribe() {
		// The spinner's localized text is parsed back to a time, e.g. "9:05 PM" gives 21:05, which
		// the lines below format as "21:05".
		LocalTime lt = TimeHelper.toLocalTime(deliveryTimeSpinner
				.getSelectedItem().toString(), this);
		// Need to format with hours from 0-23, zero-padded like "09:05"
		NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
		// Locale.US keeps ASCII digits, and two minimum digits pad 9 to "09".
		nf_us.setMinimumIntegerDigits(2);
		String deliveryTime = nf_us.format(lt.getHourOfDay()) + ":"
				+ nf_us.format(lt.getMinuteOfHour());

		long trackId = track.getId();
		TrackManager.getInstance().subscribe(deliveryTime, trackId,
				new Callback<Subscription>() {
					@Override
					public void success(Subscription subscription,
							Response response) {
						setSubscription(subscription);
					}

					@Override
					public void failure(RetrofitError error) {
						Toast.makeText(TrackDetailActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
					}
				});
	}

	private void setSubscription(Subscription subscription) {
		// Set subscription information
		this.subscription = subscription;
		setDisplayForSubscription();
	}

	@OnItemSelected(R.id.delivery_time)
	public void onItemSelected(int position) {
		LocalTime time = TimeHelper.toLocalTime(deliveryTimeSpinner
				.getSelectedItem().toString(), this);
		if (time != null) {
			String deliveryTime = String.format("%02d:%02d", time.getHourOfDay(), time.getMinuteOfHour());
			if (subscription != null && !subscription.getStartTime().equals(time)) {
				TrackManager.getInstance().updateSubscription(deliveryTime, subscription.getId(), new Callback<Subscription>() {
					@Override
					public void success(Subscription updatedSubscription, Response arg1) {
						// The subscription list is requested again with no callback before the
						// returned subscription is applied here.
						TrackManager.getInstance().updateSubscriptions(false, null);
						setSubscription(updatedSubscription);
					}

					@Override
					public void failure(RetrofitError error) {
						// The spinner goes back to the time the server keeps.
						setDisplayForSubscription();
						// The failure leaves the stored subscription unchanged, so the redraw
						// above resets the spinner to its start time.
						Toast.makeText(TrackDetailActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

    @Override
    public void onActionConfirmed(int contentsStringID, Object tag) {
        unsubscribe();
    }
}
