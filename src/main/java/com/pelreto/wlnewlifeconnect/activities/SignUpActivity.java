/*
 * Runs the sign-up form. onCreate binds the views, fills the gender, birth-date, engagement and
 * delivery spinners, and starts one or two organization requests; their callbacks fill the source
 * spinner and the organizations list later. Losing focus and changing a spinner route each field
 * to a SignUpValidator check. A submit button first validates the whole form and stores the screen
 * to open in goTo, then asks for age confirmation. Only after that does createUser build a request
 * from the views, organization, orgPicked and currentLanguage. A successful create opens the
 * chosen screen and finishes this one; a failed create shows a toast, and a failed organization
 * load shows a shared dialog whose OK finishes.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.DefaultArrayAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.OrganizationManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.CreateUserRequest;
import com.pelreto.wlnewlifeconnect.api.requests.CreateUserRequestBuilder;
import com.pelreto.wlnewlifeconnect.model.Language;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.ReferralSource;
import com.pelreto.wlnewlifeconnect.model.ServiceError;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.util.LanguageHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.validators.SignUpValidator;
import com.pelreto.wlnewlifeconnect.widgets.CompoundSpinner;
import com.pelreto.wlnewlifeconnect.widgets.OrganizationPickerDialog;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import icepick.Icepick;
import icepick.Icicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Sign-up screen: collects account fields, pre-fills them from "pelreToPrefs", validates per
 * field on focus loss and per spinner on selection, then creates the user and opens either the
 * assessment or the inbox.
 */
public class SignUpActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener, OrganizationPickerDialog.OnOrgPickedListener, View.OnFocusChangeListener {
    private static final String TAG = "SignUpActivity";

    @InjectView(R.id.editName)
    EditText name;

    @InjectView(R.id.editEmail)
    EditText email;

    @InjectView(R.id.editPassword)
    EditText password;

    @InjectView(R.id.editConfirmPassword)
    EditText confirmation;

    @InjectView(R.id.spinnerGender)
    Spinner gender;

    @InjectView(R.id.spinnerDateOfBirth)
    Spinner dob;

    @InjectView(R.id.spinnerDaysPerWeek)
    Spinner engagement;

    @InjectView(R.id.spinnerContentPerDay)
    Spinner delivery;

    @InjectView(R.id.spinnerHear)
    Spinner source;

    @InjectView(R.id.textOrgValue)
    TextView orgValue;

    @InjectView(R.id.editOptionalOrg)
    EditText other;

    /**
     * Icepick restores this through SignUpActivity$$Icicle, and initLanguage and onActivityResult
     * also set it. createUser sends its code, expanded, as the request locale.
     */
    @Icicle
    Language currentLanguage;

    @InjectView(R.id.changeLanguage)
    TextView changeLanguage;

    private SignUpValidator validator;

    /**
     * Set only by getOrganization's success. createUser reads its hear-about-us values to turn the
     * source spinner position into a referral id.
     */
    private Organization organization;

    /**
     * Public organizations from getPublicOrgs, shown by the picker dialog; a non-negative
     * orgPicked is an index into this list.
     */
    private List<Organization> organizations = new ArrayList<Organization>();
    /**
     * Either a picker index, or -2 for the "other" entry that sends the typed name instead. It
     * stays null until a pick is made, and then no organization is sent; onOrganizationPicked
     * never stores -1.
     */
    private Integer orgPicked = null;

    private ProgressDialog progressCreateUser;
    /**
     * Both organization requests show this one dialog, and a single dismiss from either callback
     * hides it.
     */
    private ProgressDialog progressGetOrgs;

    private SharedPreferences prefs;

    /**
     * The screen createUser's success opens, chosen in onClickSubmit from the id of the pressed
     * view.
     */
    private Class<? extends Activity> goTo;
    
    private int numSpinnersWithListener;
    /**
     * Counts the selection calls swallowed so far. Once it reaches numSpinnersWithListener, every
     * later selection is validated, and it is never reset.
     */
    private int onItemSelectedCalled;
    
    private AlertDialog errorDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup);

        // Restores currentLanguage before the views are bound; initLanguage, further down,
        // replaces it whenever the device language maps to a known Language.
        Icepick.restoreInstanceState(this, savedInstanceState);

        ThemeHelper.themeActionBar(getSupportActionBar());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binds the @InjectView fields and the @OnClick, @OnFocusChange and @OnItemSelected
        // handlers. The init calls below read those views, so this must come first.
        ButterKnife.inject(this);
        
        validator = new SignUpValidator(this);
        
        // Shown just before the create request and dismissed by both of its callbacks.
        progressCreateUser = new ProgressDialog(this);
        progressCreateUser.setTitle(this.getResources().getString(R.string.please_wait));
        progressCreateUser.setMessage(this.getResources().getString(R.string.wait_creating_account));
        
        progressGetOrgs = new ProgressDialog(this);
        progressGetOrgs.setTitle(this.getResources().getString(R.string.please_wait));
                
        // The "name", "email", "gender" and "birthday" entries read below come from this file.
        prefs = getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
        
        numSpinnersWithListener = 2;        // Number of spinners that implement
                                            // the onItemSelected listener. Any spinner
                                            // that hides/show a textview indicating
                                            // an error. The sum is also used to get rid
                                            // of the first trigger / input select.
        
        onItemSelectedCalled = 0;

        initGender();
        initBirthday();
        initEngagement();
        initDelivery();
        // getOrganization starts before getPublicOrgs. Both are asynchronous, so their callbacks
        // may arrive in either order after onCreate returns.
        getOrganization();
        initLanguage();

        // With no stored entry the default is null, and setText(null) leaves the field empty.
        name.setText(prefs.getString("name", null));
        email.setText(prefs.getString("email", null));
        // The password is not kept; one that an earlier version stored in plain text is removed.
        prefs.edit().remove("password").commit();

        // A current user that already holds an auth token has signed up, so the inputs are locked.
        // false keeps the submit buttons enabled.
        if(UserManager.getInstance().hasUser() && UserManager.getInstance().getCurrentUser().getAuthToken() != null) {
            protectFieldsAndToast(getResources().getString(R.string.already_created),false);
        }

        // White-label builds send the fixed ThemeHelper.orgID, so the organization header, value
        // and other-name row are hidden and the separator moves below the hear spinner. Only the
        // other builds fetch the public list.
        if(ThemeHelper.isWhiteLabel()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.separator).getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.compoundSpinnerHear);
            findViewById(R.id.textOrgHeader).setVisibility(View.GONE);
            findViewById(R.id.textOrgValue).setVisibility(View.GONE);
            findViewById(R.id.optionalOrgLayout).setVisibility(View.GONE);
        } else {
            getPublicOrgs();
        }
    }
    
    /**
     * With no stored gender the hint position is selected; otherwise the stored text is
     * capitalized by WordUtils, e.g. "female" becomes "Female", and looked up in the adapter.
     */
    private void initGender() {
        DefaultArrayAdapter<CharSequence> adapter = new DefaultArrayAdapter<CharSequence>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.gender_array));
        adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        gender.setAdapter(adapter);
        gender.setSelection(
                prefs.getString("gender", null) == null ?
                        adapter.getHintPos() :
                        adapter.getPosition(WordUtils.capitalize(prefs.getString("gender", null))),
                false
        ); // Avoids first trigger on init
    }
    
    /**
     * Without a stored birthday the spinner shows date_of_birth_array and its hint. With one, the
     * spinner holds a single entry: the stored date parsed with the backend pattern and
     * re-formatted with the Android display pattern, which createUser later parses back.
     */
    private void initBirthday() {
        if (prefs.getString("birthday", null) == null) {
            DefaultArrayAdapter<CharSequence> adapter = new DefaultArrayAdapter<CharSequence>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.date_of_birth_array));
            adapter.setDropDownViewResource(R.layout.custom_spinner_item);
            dob.setAdapter(adapter);
            dob.setSelection(adapter.getHintPos(), false);  // Avoids first trigger on init
        } else {
            Date date = null;
            try {
                date = new SimpleDateFormat(getResources().getString(R.string.backend_java_date_format), Locale.getDefault()).parse(prefs.getString("birthday", null));
            } catch (ParseException exception) {
                Log.e(TAG, "Date parsing exception, this should never happen.", exception);
            }

            List<CharSequence> items = new ArrayList<CharSequence>();
            items.add(new SimpleDateFormat(getResources().getString(R.string.android_java_date_format), Locale.getDefault()).format(date));
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.custom_spinner_item, items);
            dob.setAdapter(adapter);
            dob.setSelection(0, false); //avoid first trigger on init
        }
    }
    
    /**
     * Preselects the first entry. createUser turns the selected text into a number with
     * Integer.valueOf, so every entry in this array must be numeric text.
     */
    private void initEngagement() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.days_per_week_array, R.layout.custom_spinner_item);
        adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        engagement.setAdapter(adapter);
        engagement.setSelection(0);
    }
    
    /**
     * Preselects index 1; like engagement, its text is parsed as an integer in createUser.
     */
    private void initDelivery() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.content_per_day_array, R.layout.custom_spinner_item);
        adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        delivery.setAdapter(adapter);
        delivery.setSelection(1);
    }
    
    /**
     * Called from getOrganization's success. It dismisses the shared progress dialog first, even
     * when a null or empty value list leaves the spinner as it was.
     */
    private void initSource(Organization organization) {
        progressGetOrgs.dismiss();
        if (
            organization != null &&
            organization.getHearAboutUsValues() != null &&
            !organization.getHearAboutUsValues().isEmpty()
        ) {
            List<ReferralSource> values = organization.getHearAboutUsValues();
            List<String> displayValues = new ArrayList<String>();
            
            // An empty first entry makes position 0 mean "no source". For example, labels [A, B]
            // give ["", A, B], so position 2 maps to values[1] in createUser.
            displayValues.add("");
            for (ReferralSource value : values) {
                displayValues.add(value.getLabel());
            }

            // This constructor fills the TextView with id android.R.id.text1, so
            // custom_spinner_item must contain that id.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this,
                    R.layout.custom_spinner_item,
                    android.R.id.text1,
                    displayValues
            );
            adapter.setDropDownViewResource(R.layout.custom_spinner_item);

            source.setAdapter(adapter);
        }
    }

    /**
     * Success replaces organizations with the server list. Failure leaves the initial empty list,
     * so the picker has nothing to show, and opens the error dialog.
     */
    private void getPublicOrgs() {
        progressGetOrgs.show();

        OrganizationManager.getInstance().getOrganizations(
            new Callback<List<Organization>>() {
                @Override
                public void success(List<Organization> returnedOrgs, Response response) {
                    organizations = returnedOrgs;
                    progressGetOrgs.dismiss();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    displayErrorDialog();
                    progressGetOrgs.dismiss();
                }
            }
        );
    }

    // Loads the app's own organization to populate the source spinner.
    private void getOrganization() {
        progressGetOrgs.show();
        
        // Asks for ThemeHelper.orgID's record in the expanded form of the device language code.
        // initSource, called on success, also dismisses the progress dialog.
        OrganizationManager.getInstance().getOrganizationById(
            Integer.toString(ThemeHelper.orgID),
            LanguageHelper.getExpandedLocaleCode(Locale.getDefault().getLanguage()),
            new Callback<Organization>() {

                @Override
                public void success(Organization org, Response response) {
                    organization = org;
                    initSource(org);
                }

                @Override
                public void failure(RetrofitError err) {
                    displayErrorDialog();
                    progressGetOrgs.dismiss();
                }
            }
        );
    }
    
    private void displayErrorDialog() {
        // The dialog is created once and reused.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.error_communicating);
            
            builder.setPositiveButton(
                R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK finishes the activity, leaving the sign-up screen.
                        finish();
                    }
                }
            );
            
            errorDialog = builder.create();
        }
        
        // The isShowing check keeps a second failure from showing the dialog again while it is up,
        // e.g. when both organization requests fail.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * When the device language code maps to no Language, both currentLanguage and the label keep
     * their previous values.
     */
    private void initLanguage() {
        Language appLanguage = LanguageHelper.languageForCode(Locale.getDefault().getLanguage(), this);
        if (appLanguage != null) {
            currentLanguage = appLanguage;
            changeLanguage.setText(appLanguage.getName());
        }
    }

    @OnClick(R.id.changeLanguage)
    protected void changeLanguage() {
        // Any result comes back through onActivityResult, which does not check this request code
        // of 1.
        startActivityForResult(
                LanguageActivity.createIntentForResults(SignUpActivity.this),
                1
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or a missing extra leaves the language unchanged. Because && short-circuits,
        // data is only read when the result is RESULT_OK.
        if(resultCode == RESULT_OK && data.hasExtra(LanguageActivity.RESULT_LOCALE_CODE)) {
            currentLanguage = data.getParcelableExtra(LanguageActivity.RESULT_LOCALE_CODE);
            changeLanguage.setText(currentLanguage.getName());
        }
    }

    /**
     * isFormValid checks the whole form, and nothing is sent while it fails. Any view other than
     * buttonTakeAssessment routes to InboxActivity.
     */
    public void onClickSubmit(View view) {
        if(!validator.isFormValid(this)) {
            Toast.makeText(this, getResources().getString(R.string.error_marked_fields), Toast.LENGTH_LONG).show();
        } else {
            goTo = view.getId() == R.id.buttonTakeAssessment ? AssessmentActivity.class : InboxActivity.class;
            validateAge(view);
        }
    }
    
    /**
     * Nothing is sent until the age disclaimer is confirmed; createUser runs only from
     * onActionConfirmed, and a dismissed dialog sends nothing.
     */
    public void validateAge(View view) {
        StyledConfirmationDialog.showStyledConfirmation(
            this,
            R.string.age_disclaimer,
            new StyledConfirmationDialog.ConfirmationDialogListener() {

                @Override
                public void onActionConfirmed(int contentsStringID, Object tag) {
                    createUser();
                }
            },
            view
        );
    }
    
    /**
     * AssessmentActivity is built through its own factory with true, and any other target through
     * a plain Intent. finish() removes sign-up from the back stack, so Back does not return to it.
     */
    void startNextActivity() {
        Intent intent;

        if (goTo == AssessmentActivity.class) {
            intent = AssessmentActivity.createIntent(this, true);
        } else {
            intent = new Intent(this, goTo);
        }

        startActivity(intent);
        finish();

    }


    /**
     * Reads every value from the views when the age confirmation fires, not from any saved copy.
     * The callbacks dismiss progressCreateUser on both outcomes.
     */
    private void createUser() {
        CreateUserRequestBuilder builder = new CreateUserRequestBuilder();
        builder.setName(name.getText().toString());
        builder.setEmail(email.getText().toString());
        builder.setPassword(password.getText().toString());

        String selection;
        // Position 0 maps to gender_male and every other position maps to gender_female.
        if(gender.getSelectedItemPosition() == 0) {
            selection = getString(R.string.gender_male);
        }
        else {
            selection = getString(R.string.gender_female);
        }
        builder.setGender(selection);

        Date date = null;
        try {
            // The spinner text is in the Android display pattern, coming either from initBirthday
            // or from onDateSet, and is parsed back to a Date here.
            date = new SimpleDateFormat(getResources().getString(R.string.android_java_date_format), Locale.getDefault()).parse(dob.getSelectedItem().toString());
        } catch (ParseException e) {
            Log.e(TAG, "Error parsing date, this should never happen.", e);
        }

        // Formatting with Locale.US keeps the string sent to the backend independent of the device
        // locale.
        String parsedBirthday = new SimpleDateFormat(getResources().getString(R.string.backend_java_date_format), Locale.US).format(date);
        builder.setBirthday(parsedBirthday);

        // The selected days-per-week text becomes the engagement number, e.g. "3" becomes 3.
        builder.setEngagement(Integer.valueOf(engagement.getSelectedItem().toString()));
        List<ReferralSource> referralSources = organization.getHearAboutUsValues();
        
        if (referralSources != null) {
            // Position 0 is the empty entry initSource prepends, so it leaves the referral source
            // unset.
            int pos = source.getSelectedItemPosition();
            if (pos > 0) {
                /**
                 * The index is pos - 1 because the first position of the
                 * spinner contains an empty string as a trigger
                 */
                builder.setReferralSourceId(referralSources.get(pos - 1).getId());
            }
        }
        
        // No locale is sent when neither initLanguage nor LanguageActivity set a language.
        if(currentLanguage != null) {
           builder.setLocale(LanguageHelper.getExpandedLocaleCode(currentLanguage.getCode()));
        }
        
        String txtOther = other.getText().toString();
        // White-label builds send the fixed organization id. Otherwise -2 sends the typed name
        // only when it is non-empty, any other pick sends the id at that index of organizations,
        // and no pick sends nothing.
        if (ThemeHelper.isWhiteLabel()) {
            builder.setWhitelabelOrganizationId(ThemeHelper.orgID);
        } else {
            if(orgPicked != null) {
                switch(orgPicked) {
                    case -2:
                        if (txtOther.length() > 0) {
                            builder.setOrganizationName(txtOther);
                        }
                        break;
                    default:
                        builder.setOrganizationId(organizations.get(orgPicked).getId());
                        break;
                }
            }
        }

        builder.setNumberOfDeliveries(Integer.valueOf(delivery.getSelectedItem().toString()));

        CreateUserRequest request = builder.createCreateUserRequest();
        // The dialog is shown before the asynchronous call, and both callbacks below dismiss it.
        progressCreateUser.show();
        UserManager.getInstance().createUser(
            request,
            new Callback<User>() {

                @Override
                public void success(User user, Response response) {
                    progressCreateUser.dismiss();
                    startNextActivity();
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "Error: " + error.getMessage());
                    String msg = getResources().getString(R.string.error_communicating);
                    // Only a TypedByteArray body is read here; no response or any other body type
                    // keeps the generic error_communicating message.
                    if (error.getResponse() != null && error.getResponse().getBody() instanceof TypedByteArray) {
                        // The bytes are decoded with the platform default charset.
                        String content = new String(((TypedByteArray)error.getResponse().getBody()).getBytes());
                        ServiceError se = null;
                        try {
                            se = new Gson().fromJson(content, ServiceError.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not JSON, such as an HTML error page, keeps the
                            // generic message.
                        }
                        //check if email already exists
                        if (se != null && se.getErrorDetails() != null && se.getErrorDetails().containsKey("email")) {
                            // Any errorDetails entry under "email" produces the email label joined
                            // to account_already_exists; other details keep the generic message.
                            msg = getResources().getString(R.string.email) + ": " + getResources().getString(R.string.account_already_exists);
                        }
                    }

                    Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_LONG).show();
                    progressCreateUser.dismiss();
                }
            }
        );
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check from onCreate so the inputs lock again when the screen resumes after
        // an account exists. On a first start both methods run, so the toast can appear twice.
        if (UserManager.getInstance().hasUser() && UserManager.getInstance().getCurrentUser().getAuthToken() != null) {
            protectFieldsAndToast(getResources().getString(R.string.already_created),false);
        }
    }
    
    /**
     * Disables the eleven form views listed below but not the change-language link. The two submit
     * buttons are disabled only when protectButtons is true.
     */
    private void protectFieldsAndToast(String toastToDisplay, boolean protectButtons) {
        name.setEnabled(false);
        email.setEnabled(false);
        password.setEnabled(false);
        confirmation.setEnabled(false);
        gender.setEnabled(false);
        dob.setEnabled(false);
        engagement.setEnabled(false);
        delivery.setEnabled(false);
        source.setEnabled(false);
        orgValue.setEnabled(false);
        other.setEnabled(false);

        if(protectButtons) {
            Button assessment = (Button)findViewById(R.id.buttonTakeAssessment);
            assessment.setEnabled(false);

            Button setup = (Button)findViewById(R.id.buttonCompleteSignup);
            setup.setEnabled(false);
        }

        Toast.makeText(this, toastToDisplay,Toast.LENGTH_LONG).show();
    }

    /**
     * When a date is selected, set the spinner.
     */

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Replaces the birth-date adapter with one entry built as MM/dd/yyyy. monthOfYear is
        // zero-based, so year 1990, month 4, day 7 gives "05/07/1990".
        Spinner dob = (Spinner) findViewById(R.id.spinnerDateOfBirth);
        List<CharSequence> items = new ArrayList<CharSequence>();
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.US, "%02d", (monthOfYear + 1)));
        builder.append("/");
        builder.append(String.format(Locale.US, "%02d", dayOfMonth));
        builder.append("/");
        builder.append(String.format(Locale.US, "%02d", year));
        items.add(builder);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.custom_spinner_item, items);
        dob.setAdapter(adapter);
        dob.setSelection(0);
    }
    
    /**
     * Bound to the gender and birth-date spinners. The first numSpinnersWithListener calls are
     * swallowed whichever spinner sends them; with 2, the first two selections are skipped and the
     * third one is validated.
     */
    @OnItemSelected({ R.id.spinnerGender, R.id.spinnerDateOfBirth })
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean firstTrigger = false;
        
        // If this is the first trigger fired by all the spinners, ignore it 
        if (onItemSelectedCalled < numSpinnersWithListener) {
            onItemSelectedCalled += 1;
            firstTrigger = true;
        }
        
        if (!firstTrigger) {
            /**
             * Use the id of the spinner to determine who 
             * should be sent for validation 
             */
            switch (parent.getId()) {
                case R.id.spinnerGender:
                    // The error TextView is passed along with the spinner so the validator can
                    // check the selection against it.
                    validator.isValidGender((TextView) findViewById(R.id.textGenderError), (Spinner) parent);
                    break;
                case R.id.spinnerDateOfBirth:
                    validator.isValidDateOfBirth((TextView) findViewById(R.id.textDateOfBirthError), (Spinner) parent);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The Up arrow goes back to WelcomeActivity through NavUtils.navigateUpTo; every other
            // item falls through to the base class.
            case android.R.id.home:
                Intent startLanding = new Intent(this, WelcomeActivity.class);
                NavUtils.navigateUpTo(this, startLanding);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onOrganizationPicked(int position) {
        // -1 from the picker is ignored and keeps the previous pick. -2 shows the other-name row;
        // any other value indexes organizations, shows that name and hides the row.
        if (position != -1) {
            orgPicked = position;
            switch(orgPicked) {
                case -2:
                    //leave some display of other
                    orgValue.setText(R.string.org_other);
                    findViewById(R.id.optionalOrgLayout).setVisibility(View.VISIBLE);
                    break;
                default:
                    //show the picked organization's name
                    orgValue.setText(organizations.get(orgPicked).getName());
                    findViewById(R.id.optionalOrgLayout).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The picker gets the current organizations list, which stays empty until getPublicOrgs
     * succeeds, and reports the choice back through onOrganizationPicked.
     */
    public void onClickOrgValue(View view) {
        Log.i(TAG, "onClickOrgValue");
        new OrganizationPickerDialog(this,this, true).prepareControlsAndShow(organizations);
    }

    @OnFocusChange({ R.id.editEmail, R.id.editName, R.id.editPassword, R.id.editConfirmPassword, R.id.spinnerGender, R.id.spinnerDateOfBirth, R.id.compoundSpinnerDaysPerWeek, R.id.compoundSpinnerContentPerDay, R.id.editOptionalOrg })
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when a field loses focus. Each id goes to its matching
        // SignUpValidator check, and gaining focus does nothing.
        if(!hasFocus) {
            switch(v.getId()) {
                case R.id.editEmail:
                    validator.isValidEmail((EditText)v);
                    break;
                case R.id.editName:
                    validator.isValidName((EditText)v);
                    break;
                case R.id.editPassword:
                    validator.isValidPassword((EditText) v);
                    break;
                case R.id.editConfirmPassword:
                    // The password field is looked up through the view's context, which this cast
                    // requires to be an Activity, so confirmation can be compared against it.
                    validator.isValidConfirmation(
                            (EditText)((Activity)v.getContext()).findViewById(R.id.editPassword),
                            (EditText) v
                    );
                    break;
                case R.id.spinnerGender:
                    /**
                     * Use the id of the spinner to determine who 
                     * should be sent for validation 
                     */
                    validator.isValidGender((TextView)((Activity)v.getContext()).findViewById(R.id.textGenderError), (Spinner)v);
                    break;
                case R.id.spinnerDateOfBirth:
                    validator.isValidDateOfBirth((TextView)((Activity)v.getContext()).findViewById(R.id.textDateOfBirthError), (Spinner)v);
                    break;
                // The compound spinners get focus as wrappers, so their inner Spinner is passed to
                // the validator.
                case R.id.compoundSpinnerDaysPerWeek:
                    validator.isValidEngagement(((CompoundSpinner) v).getSpinner());
                    break;
                case R.id.compoundSpinnerContentPerDay:
                    validator.isValidDeliveries(((CompoundSpinner) v).getSpinner());
                    break;
                // Leaving the optional organization field only moves its cursor to position 0; no
                // validation runs for it.
                case R.id.editOptionalOrg:
                    ((EditText)v).setSelection(0);
                    break;
            }
        }
    }
}
