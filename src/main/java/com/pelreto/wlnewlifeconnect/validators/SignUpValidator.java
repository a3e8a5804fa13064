package com.pelreto.wlnewlifeconnect.validators;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.widgets.CompoundSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for validating users input on the sign up screen.
 */
public final class SignUpValidator {
	
	private static final String TAG = "SignUpValidator";
	
	// Lazy load this field as necessary, maintain it dynamically.
	private static List<String> trimmedGenderNoHint = null;
	
	private final SharedPreferences.Editor editor;
	private final Context ctx;
	
	public SignUpValidator(Context a) {
		SharedPreferences sp = a.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
		editor = sp.edit();
		ctx = a;
	}
		
	/**
     * Validates all fields of the sign up page. Displays error appropriately according to where the user messed up. Also
     * stores the value in the Shared Preferences.
     * 
     * @param a The Activity from which the fragment is associated with.
     * @return true if all fields are valid, false otherwise.
     */
	public boolean isFormValid(Activity a) {
		boolean name = isValidName((EditText) a.findViewById(R.id.editName));
		boolean email = isValidEmail((EditText) a.findViewById(R.id.editEmail));
        boolean password = isValidPassword((EditText) a.findViewById(R.id.editPassword));
        boolean confirmation = isValidConfirmation(
        	(EditText) a.findViewById(R.id.editPassword),
        	(EditText) a.findViewById(R.id.editConfirmPassword)
        );
        
        trimSpinnerHintFromGenderArray(a.getResources());
        boolean gender = isValidGender(
        	(TextView) a.findViewById(R.id.textGenderError),
        	(Spinner) a.findViewById(R.id.spinnerGender)
        );
        boolean dateOfBirth = isValidDateOfBirth(
    		(TextView) a.findViewById(R.id.textDateOfBirthError),
    		(Spinner) a.findViewById(R.id.spinnerDateOfBirth)
    	);
        
        boolean engagement = isValidEngagement(
    		(Spinner) a.findViewById(R.id.spinnerDaysPerWeek)
    	);
        boolean deliveries = isValidDeliveries(
    		(Spinner) a.findViewById(R.id.spinnerContentPerDay)
    	);
        boolean source = isValidSource((CompoundSpinner) a.findViewById(R.id.compoundSpinnerHear));
                
        return (name && email && password && confirmation && gender && dateOfBirth && engagement && deliveries && source);
    }
	
	/**
     * Validates the name field. Displays error appropriately according to where the user messed up. Also stores
     * the value in the Shared Preferences.
     * 
     * @param nameField The UI element that accepts the value we want to validate.
     * @return true if nameField contains a non-empty name, false otherwise.
     */
	public boolean isValidName(EditText nameField) {
		if (nameField != null) {
			Editable nameStr = nameField.getText();
			if ((nameStr == null) || (nameField.length() < 1)) {
				nameField.setError(ctx.getResources().getString(R.string.validation_name));
				return false;
			} else {
				editor.putString("name", nameField.getText().toString()).commit();
				nameField.setError(null);
			}
		}
		return true;
	}
	
	/**
     * Validates the email field. Displays error appropriately according to where the user messed up.
     * 
     * @param emailField The UI element that accepts the value we want to validate.
     * @return true if the string contained in emailField is a valid email address, false otherwise.
     */
	public boolean isValidEmail(EditText emailField) {
		if (emailField != null) {
			CharSequence emailStr = emailField.getText();
			if ((emailStr == null) || (!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches())) {
				emailField.setError(ctx.getResources().getString(R.string.error_email));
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
     * @param passwordField The UI element that accepts the value we want to validate.
     * @return true if the string contained in passwordField is a valid password, false otherwise.
     */
	public boolean isValidPassword(EditText passwordField) {
		if (passwordField != null) {
			if ((passwordField.getText() == null) || (passwordField.length() < 6)) {
				passwordField.setError(ctx.getResources().getString(R.string.error_password));
				return false;
			} else {
				passwordField.setError(null);
			}
		}
		return true;
    }
	
	/**
     * Validates the confirm field. Displays error appropriately according to where the user messed up.
     * 
     * @param passwordField The UI element that accepts the password value we want to validate.
     * @param confirmField The UI element that accepts the confirmation value we want to validate.
     * @return true if the string contained in passwordField and confirmField are equivalent, false otherwise.
     */
	public boolean isValidConfirmation(EditText passwordField, EditText confirmField) {
		boolean matches = doFieldsMatch(passwordField, confirmField);
		if (!matches) {
			confirmField.setError(ctx.getResources().getString(R.string.validation_confirm));
			return false;
		} else {
			confirmField.setError(null);
		}
		return true;
	}
	
	/**
     * Validates the gender field. Displays error appropriately according to where the user messed up. Also stores
     * the value in the Shared Preferences.
     * 
     * @param errorView The error Text View.
     * @param genderSpinner The gender spinner object we are extracting the value from to validate.
     * @return true if anything besides the hint is picked, false otherwise.
     */
	public boolean isValidGender(TextView errorView, Spinner genderSpinner) {
		trimSpinnerHintFromGenderArray(genderSpinner.getResources());
		if ((genderSpinner.getSelectedItem() == null) || (!trimmedGenderNoHint.contains(genderSpinner.getSelectedItem().toString()))) {
			errorView.setError(ctx.getResources().getString(R.string.validation_gender));
			return false;
		} else {
			editor.putString("gender", genderSpinner.getSelectedItem().toString()).commit();
			errorView.setError(null);
		}
		return true;
	}
	
	/**
     * Validates the date of birth field. Displays error appropriately according to where the user messed up. Also stores
     * the value in the Shared Preferences.
     * 
     * @param errorView The error Text View.
     * @param dobSpinner The spinner which holds the chosen date of birth.
     * @return true if the a valid date exists in the spinner, false otherwise.
     */
	public boolean isValidDateOfBirth(TextView errorView, Spinner dobSpinner) {
		if ((dobSpinner == null) || (dobSpinner.getSelectedItem() == null) || (!isValidDate(dobSpinner.getSelectedItem().toString()))) {
			errorView.setError(ctx.getResources().getString(R.string.validation_birthday));
			return false;
		} else {
			Date displayDate = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(ctx.getResources().getString(R.string.android_java_date_format), Locale.getDefault());
				displayDate = sdf.parse(dobSpinner.getSelectedItem().toString());
			} catch (ParseException pe) {
				// Shouldn't happen. We always validate before we do anything to displayDate.
				Log.e(TAG, "Error parsing date, this should never happen.", pe);
			}
			
			SimpleDateFormat sdf2 = new SimpleDateFormat(ctx.getResources().getString(R.string.backend_java_date_format), Locale.getDefault());
			editor.putString("birthday", sdf2.format(displayDate)).commit();
			errorView.setError(null);
		}
		return true;
	}
	
	/**
     * Validates the engagement field. Also stores the value in the Shared Preferences.
     * 
     * @param engagementSpinner The engagement spinner object we are extracting the value from to validate.
     * @return true if the engagement field has been chosen, false otherwise.
     */
	public boolean isValidEngagement(Spinner engagementSpinner) {
		if ((engagementSpinner == null) || (engagementSpinner.getSelectedItem() == null) ||
			(!Arrays.asList(engagementSpinner.getResources().getStringArray(R.array.days_per_week_array)).contains(
				engagementSpinner.getSelectedItem().toString()))) {
			return false;
		} else {
			editor.putInt("engagement", Integer.valueOf(engagementSpinner.getSelectedItem().toString())).commit();
		}
		return true;
	}
	
	/**
     * Validates the deliveries field. Also stores the value in the Shared Preferences.
     * 
     * @param deliveriesSpinner The spinner object we are extracting the value from to validate.
     * @return true if the deliveries field has been chosen, false otherwise.
     */
	public boolean isValidDeliveries(Spinner deliveriesSpinner) {
		if ((deliveriesSpinner == null) || (deliveriesSpinner.getSelectedItem() == null) ||
			(!Arrays.asList(deliveriesSpinner.getResources().getStringArray(R.array.content_per_day_array)).contains(
				deliveriesSpinner.getSelectedItem().toString()))) {
			return false;
		} else {
			editor.putInt("number_of_deliveries", Integer.valueOf(deliveriesSpinner.getSelectedItem().toString())).commit();
		}
		return true;
	}
	
	/**
     * Validates the source field. Displays error appropriately according to where the user messed up. Also
     * stores the value in the Shared Preferences.
     * 
     * @param source The compound spinner for the source.
     * @return true if the source has been chosen, false otherwise.
     */
	public boolean isValidSource(CompoundSpinner source) {
		if ((source == null) || (source.getSpinner().getSelectedItem() == null) ||
			(source.getSpinner().getSelectedItem().toString().equals(""))) {
			if (source != null) {
				source.setError(ctx.getResources().getString(R.string.prompt)); 	
			}
			return false;
		} else {
			editor.putString("hear_about_us", source.getSpinner().getSelectedItem().toString()).commit();
			source.setError(null);
		}
		return true;
	}
	
	// Checks to see if two fields of type EditText match.
	private boolean doFieldsMatch(EditText field1, EditText field2) {
		return ((!isBlank(field1)) && (!isBlank(field2)) && field1.getText().toString().equals(field2.getText().toString()));
	}
	
	private boolean isBlank(EditText field) {
		return ((field == null) || (field.getText() == null) || (field.getText().toString().isEmpty()));
	}
	
	// Determines if the date string is valid.
	private boolean isValidDate(CharSequence date) {
	    if (date == null) {
	        return false;
	    }

	    SimpleDateFormat sdf = new SimpleDateFormat(
	    	ctx.getResources().getString(R.string.android_java_date_format), Locale.US
	    );
	    sdf.setLenient(false);
	    
	    try {
	        sdf.parse(date.toString());
	    } catch (ParseException pe) {
	        return false;
	    }

	    return true;
	}
	
	// The last element of the gender array is the spinner hint, so it is left out of the valid values.
	private static void trimSpinnerHintFromGenderArray(Resources r) {
		if (trimmedGenderNoHint == null) {
			String[] arr = r.getStringArray(R.array.gender_array);
			trimmedGenderNoHint = Arrays.asList(Arrays.copyOfRange(arr, 0, arr.length - 1));
		}
	}

}
