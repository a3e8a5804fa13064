package com.pelreto.wlnewlifeconnect.validators;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.pelreto.wlnewlifeconnect.R;

/**
 * Utility class for validating users input on the sign in screen.
 */
public final class SignInValidator {
	
	// Hide me.
	private SignInValidator() {
		
	}
	
    /**
     * Validates the email field and password field of the sign in page. Displays error appropriately
     * according to where the user messed up.
     * 
     * @param a The Activity from which the fragment is associated with.
     * @return true if all fields are valid, false otherwise.
     */
	public static boolean isFormValid(Activity a) {
		boolean email = isValidEmail(a, (EditText) a.findViewById(R.id.editSignInEmail));
        boolean password = isValidPassword(a, (EditText) a.findViewById(R.id.editSignInPassword));
        
        return (email && password);
    }
	
	/**
     * Validates the email field. Displays error appropriately according to where the user messed up.
     * 
     * @param a The Activity from which the fragment is associated with.
     * @param emailField The UI element that accepts the value we want to validate.
     * @return true if the string contained in emailField is a valid email address, false otherwise.
     */
	public static boolean isValidEmail(Context a, EditText emailField) {
		CharSequence emailStr;
		if (emailField != null) {
			emailStr = emailField.getText();
			if ((emailStr == null) || (!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches())) {
				emailField.setError(a.getResources().getString(R.string.error_email));
				return false;
			} else {
				emailField.setError(null);
			}
		}
		return true;
    }
	
	/**
     * Validates the password field. Displays error appropriately according to where the user messed up.
     * 
     * @param a The Activity from which the fragment is associated with.
     * @param passwordField The UI element that accepts the value we want to validate.
     * @return true if the string contained in passwordField is a valid password, false otherwise.
     */
	public static boolean isValidPassword(Context a, EditText passwordField) {
		if (passwordField != null) {
			if ((passwordField.getText() == null) || (passwordField.length() < 6)) {
				passwordField.setError(a.getResources().getString(R.string.error_password));
				return false;
			} else {
				passwordField.setError(null);
			}
		}
		return true;
    }
}
