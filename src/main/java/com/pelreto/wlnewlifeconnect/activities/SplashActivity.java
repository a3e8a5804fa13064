package com.pelreto.wlnewlifeconnect.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequestBuilder;
import com.pelreto.wlnewlifeconnect.model.Language;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.util.Trace;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Entry screen that routes to the inbox, the welcome screen or the language picker, then finishes
 * itself so it never stays on the back stack.
 */
public class SplashActivity extends FragmentActivity {

	private static final String EXTRA_PRAYER_REMINDER_INDEX = "com.pelreto.android.prayer_reminder_index";
	private static final String EXTRA_MESSAGE_ID = "com.pelreto.android.message_id";

	/**
	 * Carries a prayer reminder index through to the inbox once the user is known to be logged in.
	 */
	public static Intent createIntent(Context context, int prayerReminderIndex)
	{
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(EXTRA_PRAYER_REMINDER_INDEX, prayerReminderIndex);
		return intent;
	}

	/**
	 * Carries a message id; if both extras are set, the message id wins in handleUpdateUserInfo.
	 */
	public static Intent createIntentWithMessage(Context context, int messageId)
	{
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first but does not stop onCreate: even when it calls finish, the layout and routing
		// below still run.
		checkPlayServices();

		String appID = getResources().getString(R.string.facebook_app_id);
		AppEventsLogger.activateApp(this, appID);

		setContentView(R.layout.activity_splash_wl);
		sizeBackgroundImage();

		// This will be null if either the app was just freshly installed, or the user logged out
		String token = SharedPreferenceManager.getStringPreference(SplashActivity.this, Keys.AUTH_TOKEN, null);

		// An in-memory user skips the network entirely; only a saved token with no user costs a
		// user info request.
		if (UserManager.getInstance().getCurrentUser() != null) {

			// We already have a user, so check whether the language pack for their locale is available
			handleUpdateUserInfo();
		} else {
			if(token != null) {
				// If we have a saved auth token, let's pass it in and get user info
				UserManager.getInstance().getUserInfo(token, updateUserCallback);
			} else {
				// We check for language availability anyway so that we can set the proper language
				LanguageManager.getInstance().getAvailableLanguages(new Callback<List<Language>>() {
					@Override
					public void success(List<Language> languages, Response response) {
						handleLanguageAvailability(languages);
					}

					@Override
					public void failure(RetrofitError error) {
						// If our call to the api fails, we just use what we have to check for language availability
						handleLanguageAvailability(null);
					}
				}, SplashActivity.this);
			}
		}
	}

	/**
	 * Shared with UnsupportedLanguageDialogFragment, so a successful locale update re-enters
	 * handleUpdateUserInfo and checks the language again.
	 */
	private Callback<User> updateUserCallback = new Callback<User>() {
		@Override
		public void success(User user, Response response) {
			handleUpdateUserInfo();
		}

		@Override
		public void failure(RetrofitError error) {
			// If an error occurs here, the token is no longer valid for the user,
			// so just log them out automatically
			UserManager.getInstance().deleteAuthTokenFromPrefs(SplashActivity.this);
			startActivity(new Intent(SplashActivity.this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	};

	/**
	 * A null list means the request failed, so the bundled language codes are used instead.
	 */
	private void handleLanguageAvailability(List<Language> languages) {
		// Boxed Boolean is unboxed at the check below, so neither availability call may return
		// null.
		Boolean isLanguagePackAvailable;

		if(languages == null) {
			// This happens if the api call failed, so we just rely on what we have
			isLanguagePackAvailable = LanguageManager.isLocalLanguageAvailable(this.getResources().getStringArray(R.array.language_code_array));
		} else {
			isLanguagePackAvailable = LanguageManager.isLocalLanguageAvailable(languages);
		}

		if(!isLanguagePackAvailable) {
			// Language pack is unavailable, so present the language select activity
			startActivity(new Intent(this, LanguageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		} else {
			startActivity(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}

	/**
	 * Assumes a current user is set; both callers reach here only after a user exists or was just
	 * fetched.
	 */
	private void handleUpdateUserInfo() {
		if(!LanguageManager.isLanguagePackAvailable(UserManager.getInstance().getCurrentUser().getLocale(), this)) {
			UnsupportedLanguageDialogFragment dialogFragment = new UnsupportedLanguageDialogFragment();
			dialogFragment.setUpdateUserCallback(updateUserCallback);
			// Returning here leaves the splash screen up; the dialog's buttons decide the next
			// screen.
			dialogFragment.show(getSupportFragmentManager(), "1");
			return;
		}

		// Every path below clears the top of the stack and finishes, so back never returns to the
		// splash.
		Intent intent;

		if (getIntent().hasExtra(EXTRA_MESSAGE_ID)) {
			// The 0 default is never used, because hasExtra was checked first.
			intent = InboxActivity.createIntentWithMessage(this, getIntent().getIntExtra(EXTRA_MESSAGE_ID, 0));
		} else if (getIntent().hasExtra(EXTRA_PRAYER_REMINDER_INDEX)) {
			intent = InboxActivity.createIntent(this, getIntent().getIntExtra(EXTRA_PRAYER_REMINDER_INDEX, 0));
		} else {
			intent = new Intent(this, InboxActivity.class);
		}

		startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	private void checkPlayServices() {

		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (statusCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
				// Request code 0 is not handled anywhere here; the dialog only prompts the user to
				// resolve it.
				GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0).show();
			} else {
				Trace.error("Device is not supported, how did Acmeworks app get installed in the first place?");
				finish();
			}
		}

	}

	/**
	 * Scales the top image to the full screen width while keeping its aspect ratio.
	 */
	void sizeBackgroundImage() {
		ImageView imageView = (ImageView) findViewById(R.id.top_background);
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		Drawable d = imageView.getDrawable();
		int origWidth = d.getIntrinsicWidth();
		int origHeight = d.getIntrinsicHeight();
		// Multiplies before dividing to keep precision, e.g. width 1080 with a 720x480 drawable
		// gives 1080*480/720 = 720. The int product can overflow for very large sizes, and a zero
		// intrinsic width divides by zero.
		int height = (int)((float)(width*origHeight)/origWidth);

		// The cast holds only while top_background sits inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		params.width = width;
		params.height = height;
		imageView.setLayoutParams(params);
	}

	/**
	 * Offers the device language when the user's saved locale has no language pack, or sends them
	 * to pick another language.
	 */
	public static class UnsupportedLanguageDialogFragment extends DialogFragment {

		private Callback<User> updateUserCallback;

		/**
		 * Must be set before show; the field is not restored if the system recreates the fragment,
		 * so onCreateDialog then takes the new activity's callback.
		 */
		public void setUpdateUserCallback(Callback<User> updateUserCallback) {
			this.updateUserCallback = updateUserCallback;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (updateUserCallback == null) {
				updateUserCallback = ((SplashActivity) getActivity()).updateUserCallback;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.language_unsupported_title);
			builder.setMessage(R.string.language_unsupported)
					.setPositiveButton(Locale.getDefault().getDisplayLanguage(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// User is accepting the language, so set it
							UpdateUserSettingsRequestBuilder requestBuilder = new UpdateUserSettingsRequestBuilder(UserManager.getInstance().getCurrentUser(), getResources().getString(R.string.android_java_date_format));
							// Only the language part of the device locale is sent, not the
							// country.
							requestBuilder.setLocale(Locale.getDefault().getLanguage());
							UserManager.getInstance().updateUser(requestBuilder.createUpdateUserSettingsRequest(), updateUserCallback);
						}
					}).setNegativeButton(R.string.language_select_other, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User is declining the language change, bring them to the language select screen
							Intent intent = new Intent(getActivity(), LanguageActivity.class);
							startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							getActivity().finish();
						}
					});

			return (builder.create());
		}
	}
}
