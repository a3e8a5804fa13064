/*
 * Shows and edits the signed-in user's profile and app preferences: name, email, gender, birthday,
 * font size, language, notifications, organization, and super-user message previews. onCreate
 * shows a progress dialog and starts two requests, one for the user's info and one for the
 * organization list; each success counts down requestsPending, and the dialog closes when both are
 * done or when either fails. initWidgets fills the controls from the fetched user. updateSettings
 * reads the controls back into one update request. It runs on back or up navigation, which finish
 * the screen, and after a font or language change, which recreate it. Language choices come back
 * through onActivityResult, and the two chosen languages are kept across restarts with Icepick.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.DefaultArrayAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.MessageManager;
import com.pelreto.wlnewlifeconnect.api.managers.OrganizationManager;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateUserSettingsRequestBuilder;
import com.pelreto.wlnewlifeconnect.googlecloudmessaging.GoogleCloudMessagingHelper;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Language;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.FontSizeHelper;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.util.LanguageHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.validators.SignInValidator;
import com.pelreto.wlnewlifeconnect.validators.SignUpValidator;
import com.pelreto.wlnewlifeconnect.widgets.DateOfBirthSpinner;
import com.pelreto.wlnewlifeconnect.widgets.OrganizationPickerDialog;

import icepick.Icepick;
import icepick.Icicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends ControllerAwareActivity implements DatePickerDialog.OnDateSetListener,
        OrganizationPickerDialog.OnOrgPickedListener, OnCheckedChangeListener, OnItemSelectedListener {

    private static final String TAG = "SettingsActivity";

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide whether
     * the returned Language becomes the app language or only the preview language.
     */
    private static final int CHANGE_LANGUAGE_INTENT = 1;
    private static final int PREVIEW_LANGUAGE_INTENT = 2;

    @InjectView(R.id.editSettingsName) EditText name;
    @InjectView(R.id.spinnerSettingsGender)Spinner gender;
    @InjectView(R.id.changeLanguage) TextView changeLanguage;
    @InjectView(R.id.spinnerSettingsDateOfBirth) DateOfBirthSpinner dob;
    @InjectView(R.id.spinnerSettingsFont) Spinner fontSize;
    @InjectView(R.id.editSettingsEmail) EditText email;


    //super user only
    @InjectView(R.id.previewMessageLanguage) TextView previewMessageLanguage;
    @InjectView(R.id.previewMessageId) EditText previewMessageId;

    private ProgressDialog progress;

    /**
     * currentLanguage is overwritten from the device locale each time initLanguage runs, while
     * currentPreviewLanguage keeps its restored value and is only filled in when it is null.
     */
    @Icicle Language currentLanguage;
    @Icicle Language currentPreviewLanguage;
    private User user = null;
    private GoogleCloudMessagingHelper messagingHelper;

    /**
     * Counts the two startup requests, fetchUser and getOrgs; each success calls handleComplete,
     * and the progress dialog closes when this reaches zero.
     */
    int requestsPending = 2;

    private List<Organization> organizations = null;
    private OrganizationPickerDialog orgPicker = null;

    /***
     * Focus listener that aligns the text to the start while the widget is focused
     * and to the end once it loses focus
     */
    private OnFocusChangeListener gravityFlipFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast assumes the listener is only attached to EditText views, which here means
            // name and email.
            EditText text = (EditText) v;
            text.setGravity(hasFocus ? Gravity.START : Gravity.END);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the two @Icicle language fields before anything reads them, so a recreated
        // screen keeps the chosen preview language.
        Icepick.restoreInstanceState(this,savedInstanceState);
        // Called before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        FontSizeHelper.applyFontSizePreference(this);
        setContentView(R.layout.settings);
        ButterKnife.inject(this);
        // Holds the cached current user until fetchUser replaces it with the server's copy.
        user = UserManager.getInstance().getCurrentUser();
        messagingHelper = new GoogleCloudMessagingHelper(this, getString(R.string.gcm_project_id));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.settings));

        name.setOnFocusChangeListener(gravityFlipFocusListener);
        email.setOnFocusChangeListener(gravityFlipFocusListener);

        progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.please_wait));
        // Stays up until handleComplete has counted both requests, or until either one fails.
        progress.show();

        fetchUser();

        getOrgs();

        // White-label builds hide the organization row; INVISIBLE keeps its space in the layout.
        // updateSettings also skips the organization id in that case.
        if (ThemeHelper.isWhiteLabel()) {
            findViewById(R.id.labelOrganization).setVisibility(View.INVISIBLE);
            findViewById(R.id.textOrganizationValue).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    private void dismissInitialProgress() {
        // Nulling the field makes repeated calls harmless, since both request callbacks and
        // handleError may end up here.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    private void fetchUser() {
        // Uses the auth token of the cached current user. On success it stores the response, fills
        // the widgets from it, and counts one startup request as done.
        UserManager.getInstance().getUserInfo(UserManager.getInstance()
                .getCurrentUser().getAuthToken(), new Callback<User>() {

            @Override
            public void success(User userResponse, Response response) {
                user = userResponse;
                initWidgets();
                handleComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                handleError();
            }
        });
    }

    private void updateSettings() {
        // Save-and-close variant used by back and up navigation: it finishes the activity on
        // success and does not recreate it.
        updateSettings(false,true);
    }
    /**
     * Builds and sends the update from the current widget values. If email or name fails
     * validation, nothing is sent and neither flag takes effect, so the screen stays open. Font
     * and language changes pass (true, false) so the activity recreates with the new setting;
     * navigation passes (false, true).
     */
    private void updateSettings(final Boolean recreateOnCompletion, final Boolean finishOnCompletion) {

        if (!SignInValidator.isValidEmail(this, email)) {
            return;
        }
        if (!new SignUpValidator(this).isValidName(name)) {
            return;
        }
        UpdateUserSettingsRequestBuilder builder = new UpdateUserSettingsRequestBuilder();
        builder.setEmail(email.getText().toString())
                .setName(name.getText().toString())
                .setAuthToken(UserManager.getInstance().getCurrentUser().getAuthToken());

        try {
            // The prompt string marks an unset birthday, so the birthday is sent only when a real
            // date is shown. The date is parsed with the Android date format, the same format
            // onDateSet and initWidgets write into the spinner.
            if(dob.getSelectedItem() != null &&
                    !dob.getSelectedItem().toString().equals(getString(R.string.prompt))){
                Date birthday = new SimpleDateFormat(
                        getResources().getString(R.string.android_java_date_format),
                        Locale.US).parse(dob.getSelectedItem().toString());
                builder.setBirthday(birthday);
            }

        }
        catch (ParseException exc){
            Log.e(TAG,"Parse exception on birthday. Could be bug in locale handling?" );
        }

        if(gender.getSelectedItem() != null){
            // Position 0 maps to male and 1 to female. Any other position, such as the adapter's
            // hint, sets no gender at all.
            if (gender.getSelectedItemPosition() == 0) {
                builder.setGender(getString(R.string.gender_male));
            } else if(gender.getSelectedItemPosition() == 1){
                builder.setGender(getString(R.string.gender_female));
            }
        } else {
            //Nothing selected, so keep the user's current setting.
            builder.setGender(user.getGender());
        }

        if (currentLanguage != null) {
            builder.setLocale(currentLanguage.getCode());
        }

        // The organization comes from the local user object, which handleOrgPicked changes when
        // the user picks one in the dialog.
        if (!ThemeHelper.isWhiteLabel() && user.getOrganization() != null){
            builder.setOrganizationId(user.getOrganization().getId());
        }

        UserManager.getInstance().updateUser(builder.createUpdateUserSettingsRequest(),
            new Callback<User>() {
                @Override
                public void success(User userResponse, Response response) {
                    //Update the stored user name
                    SharedPreferenceManager.saveString(SettingsActivity.this, "name",
                            UserManager.getInstance().getCurrentUser().getName());

                    // Both flags are checked independently. No caller shown here sets both.
                    if (finishOnCompletion) {
                        finish();
                    }
                    if (recreateOnCompletion) {
                        recreate();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    handleError();
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWidgets() {
        // The same preference file that onCheckedChanged writes the notification flag into.
        SharedPreferences prefs = getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);

        initLanguage();

        Log.i(TAG,String.format("Got a user, proposed org: %s",user.getProposedOrganization()));
        name.setText(user.getName());
        DefaultArrayAdapter<CharSequence> defaultAdapter = new DefaultArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_array));
        defaultAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        gender.setAdapter(defaultAdapter);
        // An empty or missing gender selects the adapter's hint entry. Any value other than male,
        // compared case-insensitively, selects female.
        if(user.getGender() == null || user.getGender().length() == 0){
            gender.setSelection(defaultAdapter.getHintPos());
        } else {
            if(user.getGender().equalsIgnoreCase(getString(R.string.gender_male))){
                gender.setSelection(0);
            } else {
                gender.setSelection(1);
            }
        }

        defaultAdapter = new DefaultArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.date_of_birth_array));
        defaultAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        dob.setAdapter(defaultAdapter);
        // Starts on the hint entry. If the user has a birthday, the adapter is replaced just
        // below.
        dob.setSelection(defaultAdapter.getHintPos());

        List<CharSequence> data = new ArrayList<>();
        if(user.getBirthday() != null) {
            try {
                // Converts the backend date string into the Android display format. For example, a
                // stored birthday becomes the single entry that updateSettings later parses back.
                // If parsing fails, the list stays empty.
                Date birthday = new SimpleDateFormat(getResources()
                        .getString(R.string.backend_java_date_format),
                        Locale.getDefault()).parse(user.getBirthday());
                data.add(new SimpleDateFormat(getResources()
                        .getString(R.string.android_java_date_format),
                        Locale.getDefault()).format(birthday));
            }
            catch (ParseException exc){
                Log.e(TAG,"Error parsing date format");
            }
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, data);
            dob.setAdapter(adapter);
            dob.setSelection(0);
        }

        email.setText(user.getEmail());

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.font_size_array, android.R.layout.simple_spinner_item);
        spinnerAdapter
                .setDropDownViewResource(R.layout.custom_spinner_item);
        fontSize.setAdapter(spinnerAdapter);
        // The index is set without animation, before this activity is attached as listener. A
        // later selection callback for the same index is ignored by assignFontPreference, because
        // that index matches the saved one.
        fontSize.setSelection(FontSizeHelper.getCurrentFontSizeIndex(this),false);
        fontSize.setOnItemSelectedListener(this);

        Switch notifications = (Switch)findViewById(R.id.switchNotifications);
        // The stored flag means notifications are disabled, so the switch shows its inverse; a
        // missing flag means enabled.
        notifications.setChecked(!prefs.getBoolean("is_gcm_user_disabled", false));
        notifications.setOnCheckedChangeListener(this);

        setOrgValue();

        if (UserManager.getInstance().getCurrentUser().hasFeature(User.Feature.MESSAGE_TRACKS)) {
            findViewById(R.id.settings_trackhistory).setVisibility(View.VISIBLE);
        }

        if ( ! UserManager.getInstance().getCurrentUser().hasFeature(User.Feature.PRAYER_REMINDERS)) {
            findViewById(R.id.divContentPrayerReminders).setVisibility(View.GONE);
            findViewById(R.id.labelPrayerReminders).setVisibility(View.GONE);
            // The font-size block is re-anchored
            // below the content schedule label so no gap is left where the hidden prayer-reminder
            // rows were.
            RelativeLayout.LayoutParams fontSizeParams = (RelativeLayout.LayoutParams) findViewById(R.id.divContentFontSize).getLayoutParams();
            fontSizeParams.addRule(RelativeLayout.BELOW, R.id.labelContentSchedule);
        }

        if(user.isSuperUser()){
            findViewById(R.id.settings_superuser).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Initializes the current and preview languages from the default locale
     */
    private void initLanguage() {
        // Looks up a Language for the device's current language code. If none is found, both
        // fields and both labels are left unchanged.
        Language deviceLanguage = LanguageHelper.languageForCode(Locale.getDefault().getLanguage(),this);

        if (deviceLanguage != null) {
            this.currentLanguage = deviceLanguage;
            if (currentPreviewLanguage == null) {
                currentPreviewLanguage = deviceLanguage;
            }
            changeLanguage.setText(currentLanguage.getName());
            previewMessageLanguage.setText(currentPreviewLanguage.getName());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1. For example, year 1990, monthOfYear 0
        // and dayOfMonth 5 produce "01/05/1990". The spinner is then given a one-item adapter
        // holding that string.
        Spinner dateOfBirth = (Spinner) findViewById(R.id.spinnerSettingsDateOfBirth);

        List<CharSequence> data = new ArrayList<>();

        data.add((String.format(Locale.US, "%02d", monthOfYear + 1)) + "/" +
                String.format(Locale.US, "%02d", dayOfMonth) + "/" +
                String.format(Locale.US, "%02d", year));

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, data);
        dateOfBirth.setAdapter(adapter);
        dateOfBirth.setSelection(0);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation triggers save-and-close first, then still falls through to the superclass
		// handler.
		switch (item.getItemId()) {
		case android.R.id.home:
	        try {
	        	updateSettings();
	        } catch (Exception e) {
	        	Log.e(TAG, "JSON exception while updating settings, this should never happen.", e);
				Toast.makeText(this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
	        }
		break;
        }

		return super.onOptionsItemSelected(item);
	}

    /**
     * The superclass back handling is never called. The activity closes only through finish()
     * after a successful update, so it stays open on invalid input or a failed request.
     */
    @Override
	public void onBackPressed()
	{
		try {
			updateSettings();
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
		}
	}

    private void handleComplete() {
        // Called only from the two startup success callbacks. Failures go to
        // dismissInitialProgress directly instead.
        requestsPending--;
        if (requestsPending == 0) {
            dismissInitialProgress();
        }
    }

    private void handleError() {
        dismissInitialProgress();
        Toast.makeText(this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Trace.warn("onCheckedChanged");
        SharedPreferences.Editor edit = getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE).edit();
        // Writes the disabled flag first, then unregisters or registers the device for push
        // messaging to match.
        if (! isChecked) {
            edit.putBoolean("is_gcm_user_disabled", true).commit();
            messagingHelper.unregisterDevice();
        } else {
            edit.putBoolean("is_gcm_user_disabled", false).commit();
            messagingHelper.ensureDeviceRegistered();
        }
    }

    @SuppressWarnings("unused")
    public void onClickPrayerReminders(View view) {
        startActivity(new Intent(this, PrayerRemindersActivity.class));
    }

    @SuppressWarnings("unused")
    public void onClickContentSchedule(View view) {
        startActivity(new Intent(this, ContentScheduleActivity.class));
    }


    /**
     * Reached through both the listener set in initWidgets and the ButterKnife binding. Only the
     * font spinner's id is handled; other ids do nothing.
     */
    @Override
    @OnItemSelected(R.id.spinnerSettingsFont)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spinnerSettingsFont:
                assignFontPreference(position);
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Write user's font preference to the shared preferences.
     *
     * The preference is viewed by the FontSizeHelper.  Setting FontSizeHelper's dirty flag allows
     * it to respond to configuration changes
     * @param newFontPreferenceIndex Index of font size preference to save
     */
    private void assignFontPreference(int newFontPreferenceIndex){
        // Acts only when the index differs from the saved one. It saves the new index, marks
        // FontSizeHelper dirty, re-applies it, and sends an update that recreates the activity on
        // success.
        if(newFontPreferenceIndex != FontSizeHelper.getCurrentFontSizeIndex(this)){
            UserManager.getInstance().saveFontPreference(this, newFontPreferenceIndex);
            FontSizeHelper.setFontPreferenceDirty(true);
            FontSizeHelper.applyFontSizePreference(this);
            try {
                updateSettings(true, false);
            } catch (Exception e) {
                Log.e(TAG, "JSON exception while updating settings, this should never happen.", e);
                Toast.makeText(this, getResources().getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void assignLanguagePreference(final String localeCode) {
        Log.v("LANGUAGE",localeCode);
        // Sends an update that recreates the activity only when the chosen code differs from the
        // device's current language. Choosing the same language changes nothing on the server.
        if(!LanguageHelper.compareCodes(localeCode, Locale.getDefault().getLanguage())){
            updateSettings(true,false);
        }
    }

    private void getOrgs(){
        // On success it stores the list, refreshes the organization label, and counts one startup
        // request as done. On failure it closes the dialog and shows the error toast without
        // counting down.
        OrganizationManager.getInstance().getOrganizations(new Callback<List<Organization>>() {
            @Override
            public void success(List<Organization> organizations, Response response) {
                SettingsActivity.this.organizations = organizations;
                setOrgValue();
                handleComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissInitialProgress();
                Toast.makeText(SettingsActivity.this, getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressWarnings("unused")
    public void onClickTrackHistory(View view) {
        startActivity(new Intent(this, TrackHistoryActivity.class));
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.preview_message)
    public void onClickPreviewMessage(View view){
        // Does nothing for users who are not super users. Otherwise it needs a non-empty id and a
        // preview language before it fires the request.
        if(user.isSuperUser()){
            if(previewMessageId.getText() == null || previewMessageId.getText().length() <= 0
                    || currentPreviewLanguage == null){
                Toast.makeText(this, getResources().getString(R.string.preview_error_format), Toast.LENGTH_LONG).show();
            } else {
                //Fire up the preview
                String messageId = previewMessageId.getText().toString();
                fireMessagePreview(messageId, LanguageHelper.getExpandedLocaleCode(currentPreviewLanguage.getCode()));
            }
        }
    }
    @SuppressWarnings("unused")
    @OnClick(R.id.changeLanguage)
    protected void onClickChangeLanguage() {
        changeLanguage(CHANGE_LANGUAGE_INTENT);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.previewMessageLanguage)
    protected void onClickPreviewLanguage() {
        changeLanguage(PREVIEW_LANGUAGE_INTENT);
    }

    private void changeLanguage(int intentCode) {
        // The same language picker serves both labels; the request code alone tells
        // onActivityResult which one the result is for.
        startActivityForResult(LanguageActivity.createIntentForResults(this), intentCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, as are results missing the locale extra. Only a
        // changed app language goes on to assignLanguagePreference.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_LANGUAGE_INTENT:
                    if(data.hasExtra(LanguageActivity.RESULT_LOCALE_CODE)){
                        currentLanguage = data.getParcelableExtra(LanguageActivity.RESULT_LOCALE_CODE);
                        assignLanguagePreference(currentLanguage.getCode());
                    }
                    break;
                case PREVIEW_LANGUAGE_INTENT:
                    if(data.hasExtra(LanguageActivity.RESULT_LOCALE_CODE)){
                        currentPreviewLanguage = data.getParcelableExtra(LanguageActivity.RESULT_LOCALE_CODE);
                        previewMessageLanguage.setText(currentPreviewLanguage.getName());
                    }
                    break;
            }
        }
    }

    public void onClickOrganizationValue(View view) {
        // Passes the list fetched by getOrgs; the picker reports back through
        // onOrganizationPicked.
        orgPicker = new OrganizationPickerDialog(this, this, false);
        orgPicker.prepareControlsAndShow(organizations);
    }

    /**
     * Only the local user object and the label change here. The new organization reaches the
     * server the next time updateSettings runs, unless this is a white-label build.
     */
    void handleOrgPicked(int position) {
        Organization org = organizations.get(position);
        ((TextView) findViewById(R.id.textOrganizationValue)).setText(org.getName());

        user.setOrganization(org);
    }

    void setOrgValue() {
        TextView orgValue = (TextView)findViewById(R.id.textOrganizationValue);

        // Called from initWidgets and from getOrgs success. A user without an organization shows
        // the prompt text.
        if (user.getOrganization() != null) {
            orgValue.setText(user.getOrganization().getName());
        } else {
            orgValue.setText(getString(R.string.prompt));
        }
    }

    @Override
    public void onOrganizationPicked(int position) {
        // A position of -1 means nothing was chosen. The picker reference is cleared in either
        // case.
        if (position != -1) {
            handleOrgPicked(position);
        }

        orgPicker = null;
    }

    void fireMessagePreview(String enteredID, final String languageCode) {
        // The entered text must be a decimal number for parseLong. The message is requested in the
        // given expanded locale code.
        Long messageID = Long.parseLong(enteredID);
        MessageManager.getInstance().getMessage(messageID,
                languageCode, true,
                new Callback<DeliveredMessage>() {
                    @Override
                    public void success(final DeliveredMessage deliveredMessage, Response response) {
                        //Handle potential error case where the language requested is not available in the response
                        if(deliveredMessage.getMessage().getTranslation().getLanguage().equals(languageCode)){
                            Intent launch = ContentActivity.createIntent(SettingsActivity.this, deliveredMessage, true);
                            startActivity(launch);

                        } else  {
                            Toast.makeText(SettingsActivity.this,
                                    SettingsActivity.this.getString(R.string.error_no_translation_available),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(SettingsActivity.this,
                                getString(R.string.preview_error_format), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
