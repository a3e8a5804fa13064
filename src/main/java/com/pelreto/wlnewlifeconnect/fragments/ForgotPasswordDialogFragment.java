/*
 * Dialog that asks for an email address and requests a password-recovery email for it. The request
 * can be started from the keyboard's Done action or from the Submit button, and both go through
 * submitRequest, which validates the address first. Only a valid address reaches submit, which
 * hides the keyboard and passes the text and the handler to UserManager. The handler must be set
 * with setResetCompleteHandler before submitting, because the field is passed on as it is.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.validators.SignInValidator;

import retrofit.Callback;

public class ForgotPasswordDialogFragment extends DialogFragment {
    private static final String TAG = "ForgotPasswordFragment";
    private EditText email;
    private Callback resetCompleteHandler;

    /**
     * Handles only IME_ACTION_DONE. Returning false for other actions leaves them to the default
     * editor handling.
     */
    TextView.OnEditorActionListener doneListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitRequest();
                return true;
            }
            return false;
        }
    };
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because AlertDialog.Builder supplies the container through
        // setView.
        View dialogView = inflater.inflate(R.layout.fragment_forgot_password_dialog, null);
        this.email = (EditText) dialogView.findViewById(R.id.email);

        this.email.setOnEditorActionListener(doneListener);

        builder.setView(dialogView)
                // Add submit button
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs the same validation path as the Done key, so an invalid address
                        // sends nothing.
                        submitRequest();
                    }
                })
                // Add cancel button
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        hideKeyboard();
                        ForgotPasswordDialogFragment.this.getDialog().cancel();
                    }
                })
                .setTitle(R.string.forgot_password);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void hideKeyboard() {
        // toggleSoftInput flips the keyboard's visibility rather than forcing it closed, and it is
        // called only while the manager reports it is active.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Forces the keyboard open each time the dialog resumes, so the user can type the email
        // address straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void submitRequest() {
        if ( SignInValidator.isValidEmail(getActivity(), email) ) {
            submit();
        }
    }

    private void submit(){
        this.hideKeyboard();
        UserManager.getInstance().sendPasswordRecoveryEmail(email.getText().toString(), resetCompleteHandler);
    }

    public void setResetCompleteHandler(Callback resetCompleteHandler) {
        this.resetCompleteHandler = resetCompleteHandler;
    }
}
