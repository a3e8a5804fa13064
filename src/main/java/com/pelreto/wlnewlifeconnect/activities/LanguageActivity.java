/*
 * Lets the user pick an app language from a list fetched through LanguageManager, with an
 * EmptyView that shows loading or error and retries the fetch. What a pick does depends on the
 * launch. With the return-result extra, it hands the Language back to the caller. Otherwise it
 * applies the language code to the app's resources and, when a user is signed in, saves it as that
 * user's locale. It then moves on to the inbox or the welcome screen. The message id and prayer
 * reminder index extras are only passed on to the inbox.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.LanguageAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequestBuilder;
import com.pelreto.wlnewlifeconnect.model.Language;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.widgets.EmptyView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LanguageActivity extends Activity implements AdapterView.OnItemClickListener, EmptyView.RetryHandler {

    /**
     * Result extra holding the chosen Language object.
     */
    public static final String RESULT_LOCALE_CODE = "com.pelreto.android.locale_code";

    /**
     * Only the presence of this extra is checked, never its value.
     */
    private final static String EXTRA_RETURN_RESULT = "com.pelreto.android.return_result";
    private final static String EXTRA_MESSAGE_ID = "com.pelreto.android.message_id";
    private final static String EXTRA_PRAYER_REMINDER_INDEX = "com.pelreto.android.prayer_reminder_index";

    /**
     * ButterKnife.inject fills these in onCreate; they are null before that.
     */
    @InjectView(R.id.list) ListView listView;
    @InjectView(R.id.empty) EmptyView emptyView;

    /**
     * Set only when the language fetch succeeds. Item clicks need items in the list, so
     * onItemClick sees it non-null.
     */
    private LanguageAdapter mAdapter;

    public static Intent createIntent(Context context, int prayerReminderIndex) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra(EXTRA_PRAYER_REMINDER_INDEX, prayerReminderIndex);
        return intent;
    }

    public static Intent createIntentForResults(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra(EXTRA_RETURN_RESULT, true);
        return intent;
    }

    public static Intent createIntentWithMessage(Context context, int messageID) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra(EXTRA_MESSAGE_ID, messageID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        ButterKnife.inject(this);

        emptyView.setRetryHandler(this);
        // While the list has no adapter or no items, the EmptyView shows in its place.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        getLanguages();
    }

    /**
     * Called from EmptyView's retry action: put it back into the loading state and fetch again.
     */
    @Override
    public void retry() {
        emptyView.setLoading();
        getLanguages();
    }

    private void getLanguages() {
        LanguageManager.getInstance().getAvailableLanguages(new Callback<List<Language>>() {
            @Override
            public void success(List<Language> languages, Response response) {
                // Each success builds a new adapter, so a retry replaces the old list.
                mAdapter = new LanguageAdapter(LanguageActivity.this, R.layout.left_align_simple_list_item_1, languages);
                listView.setAdapter(mAdapter);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure only the empty view changes; the list stays empty until retry()
                // fetches again.
                emptyView.setErrorVisible();
            }
        }, this);
    }

    private void launchWelcomeActivity() {
        // CLEAR_TOP removes any activities above an existing WelcomeActivity in the task, and
        // finish() removes this one.
        startActivity(new Intent(this, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Language language = mAdapter.getItemAtPosition(position);

        // Launches for a result stop here, with nothing applied or saved.
        if (getIntent().hasExtra(EXTRA_RETURN_RESULT)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(RESULT_LOCALE_CODE, language);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            // The language is applied to resources before the server update, so it stays applied
            // even when the update fails and the welcome screen opens.
            LanguageManager.setLanguageResourceConfiguration(language.getCode(), getApplicationContext());
            if (UserManager.getInstance().getCurrentUser() != null) {
                // The settings request is built from the current user and the date format
                // resource; only its locale is changed.
                UpdateUserSettingsRequestBuilder builder = new UpdateUserSettingsRequestBuilder(UserManager.getInstance().getCurrentUser(),
                        getResources().getString(R.string.android_java_date_format));
                builder.setLocale(language.getCode());
                UserManager.getInstance().updateUser(builder.createUpdateUserSettingsRequest(), new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        startInboxActivity();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A failed save falls back to the welcome screen instead of the inbox.
                        launchWelcomeActivity();
                    }
                });
            } else {
                launchWelcomeActivity();
            }
        }
    }

    /**
     * Chooses the inbox intent by which extra came in: a message id or a prayer reminder index goes
     * through.
     */
    private void startInboxActivity() {
        Intent intent;
        if (getIntent().hasExtra(EXTRA_MESSAGE_ID)) {
            intent = InboxActivity.createIntentWithMessage(this, getIntent().getIntExtra(EXTRA_MESSAGE_ID, 0));
        } else if (getIntent().hasExtra(EXTRA_PRAYER_REMINDER_INDEX)) {
            intent = InboxActivity.createIntent(this, getIntent().getIntExtra(EXTRA_PRAYER_REMINDER_INDEX, 0));
        } else {
            intent = new Intent(this, InboxActivity.class);
        }

        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
