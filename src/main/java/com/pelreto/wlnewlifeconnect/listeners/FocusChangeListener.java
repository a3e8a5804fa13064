/*
 * Runs field validation when a sign-up or sign-in input loses focus, choosing the check by the
 * view's resource ID. Sign-up fields use one SignUpValidator built from the constructor's Context,
 * while sign-in fields call static SignInValidator methods with the view's own Context. Some
 * checks need a second view, such as the password field or a separate error TextView, so the
 * view's Context must be an Activity for those lookups to work.
 */
package com.pelreto.wlnewlifeconnect.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.validators.SignInValidator;
import com.pelreto.wlnewlifeconnect.validators.SignUpValidator;
import com.pelreto.wlnewlifeconnect.widgets.CompoundSpinner;

public class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Created once per listener, so every sign-up field that shares this listener is checked by
     * the same validator instance.
     */
    private SignUpValidator validator;

    public FocusChangeListener(Context context) {
        this.validator = new SignUpValidator(context);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checks run only when focus leaves a field, so errors appear as the user moves on;
        // gaining focus does nothing.
        if (!hasFocus) {
            // IDs not listed here fall through with no action, so the same listener can be
            // attached to any view without side effects.
            switch (view.getId()) {
                case R.id.editEmail:
                    this.validator.isValidEmail((EditText)view);
                    break;
                case R.id.editPassword:
                    this.validator.isValidPassword((EditText) view);
                    break;
                case R.id.editConfirmPassword:
                    // The confirmation check also needs the current password text, which is found
                    // in the same Activity; the password field is passed first and the
                    // confirmation second.
                    EditText pwdEditText = (EditText) ((Activity) view.getContext()).findViewById(R.id.editPassword);
                    // Validate the password confirmation
                    this.validator.isValidConfirmation(pwdEditText, (EditText) view);
                    break;
                case R.id.editName:
                    this.validator.isValidName((EditText) view);
                    break;
                case R.id.spinnerGender:
                    // The gender error is shown in a separate TextView, so it is looked up and
                    // passed to the validator along with the spinner.
                    TextView textGenderError = (TextView) ((Activity) view.getContext()).findViewById(R.id.textGenderError);
                    this.validator.isValidGender(textGenderError, (Spinner) view);
                    break;
                case R.id.spinnerDateOfBirth:
                    TextView textDateOfBirthError = (TextView) ((Activity) view.getContext()).findViewById(R.id.textDateOfBirthError);
                    this.validator.isValidDateOfBirth(textDateOfBirthError, (Spinner) view);
                    break;
                case R.id.compoundSpinnerDaysPerWeek:
                    // The focused view is the compound widget, and its inner Spinner holds the
                    // selection that is validated.
                    CompoundSpinner daysPerWeekSpinner = (CompoundSpinner) view;
                    this.validator.isValidEngagement(daysPerWeekSpinner.getSpinner());
                    break;
                case R.id.compoundSpinnerContentPerDay:
                    CompoundSpinner contentPerDaySpinner = (CompoundSpinner) view;
                    this.validator.isValidDeliveries(contentPerDaySpinner.getSpinner());
                    break;
                case R.id.editOptionalOrg:
                    // Move the cursor back to the start of the text
                    EditText editORG = (EditText) view;
                    editORG.setSelection(0);
                    break;
                case R.id.editSignInEmail:
                    // Sign-in checks are static, so they take the Context from the view rather
                    // than from the constructor.
                    SignInValidator.isValidEmail(view.getContext(), (EditText) view);
                    break;
                case R.id.editSignInPassword:
                    SignInValidator.isValidPassword(view.getContext(), (EditText) view);
                    break;
            }
        }
    }
}
