/*
 * Runs the sign-in screen. On first launch it hands off to the slideshow and finishes; otherwise
 * the user can sign in, go to sign-up or ask for a password reset. Enter in either field (once a
 * password is typed) or Done on the password keyboard calls startLogin, which validates the form,
 * greys out the fields and calls login. login sends the credentials to UserManager, adding the
 * white-label organization id when that theme is active. Success moves on to the splash screen,
 * while failure re-enables the fields and shows a message chosen by HTTP status.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.api.requests.AuthenticateRequest;
import com.pelreto.wlnewlifeconnect.fragments.ForgotPasswordDialogFragment;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.FontSizeHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.validators.SignInValidator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends BaseActivity implements View.OnKeyListener {

    private static final String TAG = "WelcomeActivity";

    @InjectView(R.id.editSignInEmail) EditText email;
    @InjectView(R.id.editSignInPassword) EditText password;


    @Override
    @SuppressLint("CommitPrefEdits")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the theme, and sizeBackgroundImage below expects the white-label
        // one.
        setContentView(ThemeHelper.isWhiteLabel() ? R.layout.welcome_whitelabel : R.layout.welcome);
        ButterKnife.inject(this);
        FontSizeHelper.applyFontSizePreference(this);


        // The default is false, so when no flag is stored yet the slideshow is shown first.
        boolean playedSlideshow = SharedPreferenceManager.getBoolean(WelcomeActivity.this, SlideshowActivity.WELCOME_SLIDESHOW, false);

        // Launch the slideshow when appropriate, else let the user sign in or signup
        if (!playedSlideshow) {
            SharedPreferenceManager.putBoolean(WelcomeActivity.this, "removed_old_gcm_style", true);
            startActivity(new Intent(this, SlideshowActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // Finishing means Back from the slideshow will not return here, and the sign-in setup
            // in the else branch is skipped.
            finish();
        }

        else {
	        // For enter key on password field, trigger login
	        email.setOnKeyListener(this);
	        // Email and password share the same key listener, so onKey guards on the password
	        // rather than on which view fired.
	        password.setOnKeyListener(this);
	        password.setOnEditorActionListener(doneListener);

            if (ThemeHelper.isWhiteLabel() ) {
                // Runs after setContentView so top_background can be found in the inflated
                // white-label layout.
                sizeBackgroundImage();
            }
        }
    }


    /**************************
     *
     * Interaction Handlers
     * 
     *************************/
    @SuppressWarnings("unused")
    @OnClick(R.id.signupLink)
    public void onClickSignup() {
        startActivity(new Intent(this, SignUpActivity.class));
    }


    /*
     * Validate the signin fields, then login or show errors
     */
    private void startLogin() {
    	// The validator reads the fields from the activity itself. On failure only a short toast
    	// is shown, and the fields stay enabled for correction.
    	if (!SignInValidator.isFormValid(this)) {
    		Toast.makeText(this, getResources().getString(R.string.error_marked_fields), Toast.LENGTH_SHORT).show();	
    	}
    	else {
    		// The fields stay disabled until the failure callback re-enables them; on success the
    		// activity finishes instead.
    		setTextFieldsEnabled(false);
    		login();
    	}
    }

    private void setTextFieldsEnabled(boolean enabled) {
    	email.setEnabled(enabled);
    	// The text colour follows the enabled state, so disabled fields look greyed out while the
    	// request runs.
    	email.setTextColor(getResources().getColor(enabled ? R.color.primary_text : R.color.secondary_text));
    	
    	password.setEnabled(enabled);
    	password.setTextColor(getResources().getColor(enabled ? R.color.primary_text : R.color.secondary_text));    	
    }
    
    
	/***********************
	 * 
	 * Keyboard Handlers
	 * 
	 **********************/
    TextView.OnEditorActionListener doneListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Any other IME action returns false, which leaves the default handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
            	startLogin();
                handled = true;
            }
            return handled;
        }
    };
    
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Requiring a typed password means Enter in the email field logs in only once a password
		// exists. The ACTION_DOWN check keeps the matching key-up from starting a second login.
		if (password.getText().length() > 0 && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			startLogin();
			ret = true;			
		}
		
		return ret;
	}	
	

    /***********************
     * 
     * Network Call Handlers
     * 
     **********************/
	private void login() {
        // Stays null outside white-label, so the request then carries no organization.
        Integer orgId = null;
        if (ThemeHelper.isWhiteLabel()) {
           orgId = ThemeHelper.orgID;
        }
        AuthenticateRequest request = new AuthenticateRequest(email.getText().toString(), password.getText().toString(),  orgId ,null);
        UserManager.getInstance().authenticate(request, new Callback<User>() {

            @Override
            public void success(User user, Response arg1) {
                startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
                // Finishing keeps Back on the splash path from returning to sign-in.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                setTextFieldsEnabled(true);

                String errorMessage;
                // With no HTTP response at all, as when the network is unreachable, the failure is
                // reported as a communication error.
                if (error.getResponse() != null) {
                    switch (error.getResponse().getStatus()) {
                        // 404 and 401 are both treated as wrong credentials; any other status,
                        // such as 500, falls to the generic communication error.
                        case 404:
                        case 401:
                            errorMessage = getString(R.string.error_invalid_sign_in);
                            break;
                        default:
                            errorMessage = getString(R.string.error_communicating);
                    }
                }
                else {
                    errorMessage = getString(R.string.error_communicating);
                }

                Toast.makeText(WelcomeActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
	}


    /*************************
     *
     * Background image for Whitelabel
     *
     *************************/
    void sizeBackgroundImage() {
        ImageView background = (ImageView) findViewById(R.id.top_background);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int imageWidth = background.getDrawable().getIntrinsicWidth();
        int imageHeight = background.getDrawable().getIntrinsicHeight();

        // Scale height to keep the image's aspect ratio at full screen width
        int displayHeight = (int) ((float) (screenWidth * imageHeight) / imageWidth);


        // The cast relies on the image sitting directly inside a RelativeLayout in the white-label
        // layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) background.getLayoutParams();
        lp.width = screenWidth;
        lp.height = displayHeight;
        background.setLayoutParams(lp);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.forgotPasswordLink)
    void openForgotPasswordDialog() {
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ForgotPasswordDialogFragment dialog = new ForgotPasswordDialogFragment();
        // The dialog calls this handler when the reset request ends; it only reports the outcome
        // as a toast.
        dialog.setResetCompleteHandler(new Callback() {

            @Override
            public void success(Object arg0, Response arg1) {
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.password_reset_sent), Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(WelcomeActivity.this,getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
            }
            
        });
        // The tag names the dialog in the fragment manager so it can be looked up later.
        dialog.show(ft, "ForgotPasswordDialogFragment");
    }
   
}
