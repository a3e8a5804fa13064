/*
 * Runs SignUpActivity signed out against the stub server, filling its text fields, spinners and
 * birthday picker as a user would. It then presses one of the two submit buttons. A valid form
 * leads to an alert dialog whose positive button creates the stub user and starts either the inbox
 * or the assessment. The helpers share one pattern: change a view, idle the main looper so posted
 * callbacks run, then read errors, toasts or the next started intent. The second test also checks
 * that a typed form survives reopening the screen while a stored password is removed.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.util.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.StubServer;

public class SignUpActivityTest extends AppTest {

    /** Sign-up as the slideshow's button opens it, once organization 187's values have come. */
    private static SignUpActivity signUp() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        Spinner source = (Spinner) signUp.findViewById(R.id.spinnerHear);
        // Four entries in the referral spinner mark that the organization's values have arrived.
        // The tests select by position, so they must not run against a shorter or missing adapter.
        waitFor(() -> source.getAdapter() != null && source.getAdapter().getCount() == 4);
        return signUp;
    }

    private static void type(SignUpActivity signUp, int field, String text) {
        ((EditText) signUp.findViewById(field)).setText(text);
    }

    /** Picks an item; the listener hears it once, from layout, as on a device (Robolectric's
     *  setSelection(int) would call it a second time itself). */
    private static void select(SignUpActivity signUp, int spinner, int position) {
        ((Spinner) signUp.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the date of birth and sets the date in the picker it opens. */
    private static DatePickerDialog birthday(SignUpActivity signUp, int year, int month, int day) {
        // The month is zero-based as in Calendar, so Calendar.MARCH is 2 and the stored birthday
        // reads 1990-03-02.
        signUp.findViewById(R.id.spinnerDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback, which also clears the birthday error, as the
        // second test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Submitting is two steps: the button shows an alert dialog, and only its positive button goes
     * on with sign-up. An invalid form shows no dialog, so use this only once every field is
     * valid.
     */
    private static void submit(SignUpActivity signUp, int button) {
        signUp.findViewById(button).performClick();
        AlertDialog age = ShadowAlertDialog.getLatestAlertDialog();
        age.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signUpCreatesTheUserAndOpensTheInbox() {
        signOut();
        // nanoTime makes the address unique, so the new account does not collide with users
        // created by other tests on the same stub server.
        String email = "new." + System.nanoTime() + "@example.org";
        SignUpActivity signUp = signUp();
        type(signUp, R.id.editName, "Ann Lee");
        type(signUp, R.id.editEmail, email);
        type(signUp, R.id.editPassword, "secret123");
        type(signUp, R.id.editConfirmPassword, "secret123");
        select(signUp, R.id.spinnerGender, 1);
        DatePickerDialog picker = birthday(signUp, 1990, Calendar.MARCH, 2);
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        // The picker's max date must be thirteen years before now. The 60000 ms tolerance covers
        // the time between the activity setting it and this Calendar being taken.
        assertTrue(Math.abs(picker.getDatePicker().getMaxDate() - thirteen.getTimeInMillis()) < 60000);
        // The expected values below pin the spinner mapping. Days position 2 is stored as
        // engagement 3, content position 1 as 2 deliveries, referral position 2 as source id 2,
        // and gender position 1 as the female label.
        select(signUp, R.id.spinnerDaysPerWeek, 2);
        select(signUp, R.id.spinnerContentPerDay, 1);
        select(signUp, R.id.spinnerHear, 2);
        submit(signUp, R.id.buttonCompleteSignup);

        // Success starts the inbox, and UserManager then holds the auth token the server issued.
        // The user also carries organization 187 from the sign-up screen's load.
        assertEquals(InboxActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        StubServer.User user = server().findUser(email);
        assertEquals("Ann Lee", user.name);
        assertEquals(signUp.getString(R.string.gender_female), user.gender);
        assertEquals("1990-03-02", user.birthday);
        assertEquals(3, user.engagement);
        assertEquals(2, user.numberOfDeliveries);
        assertEquals(Long.valueOf(2), user.referralSourceId);
        assertEquals("en", user.locale);
        assertEquals(187, user.organizationId);
        assertEquals(user.authToken, UserManager.getInstance().getAuthToken());
        waitForTimeZone();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Keys.FILE, 0);
    }

    /**
     * Returns the view's error as a String, or null when none is set, so assertEquals can compare
     * it with a resource string.
     */
    private static String error(View parent, int view) {
        CharSequence error = ((TextView) parent.findViewById(view)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void fieldsAreCheckedAndATakenEmailIsRefused() {
        StubServer.User taken = newUser();
        signOut();
        SignUpActivity signUp = signUp();
        int[] fields = { R.id.editName, R.id.editEmail, R.id.editPassword, R.id.editConfirmPassword };
        String[] typed = { "", "someone@", "12345", "54321" };
        int[] errors = { R.string.validation_name, R.string.error_email, R.string.error_password, R.string.validation_confirm };
        for (int i = 0; i < fields.length; i++) {
            // Focus enters the field, the text is typed, and focus moves to the next field, which
            // triggers the check on the one just left. The modulo wraps the last field, index 3,
            // back to index 0.
            signUp.findViewById(fields[i]).requestFocus();
            type(signUp, fields[i], typed[i]);
            signUp.findViewById(fields[(i + 1) % fields.length]).requestFocus();
            assertEquals(signUp.getString(errors[i]), error(signUp.getWindow().getDecorView(), fields[i]));
        }

        // With the spinners and birthday unset, the button only toasts and marks fields. No dialog
        // shows, the gender and birthday error texts are set, and the referral header carries its
        // prompt as the error.
        signUp.findViewById(R.id.buttonCompleteSignup).performClick();
        assertEquals(signUp.getString(R.string.error_marked_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(signUp.getString(R.string.validation_gender), error(signUp.getWindow().getDecorView(), R.id.textGenderError));
        assertEquals(signUp.getString(R.string.validation_birthday), error(signUp.getWindow().getDecorView(), R.id.textDateOfBirthError));
        assertEquals(signUp.getString(R.string.prompt), error(signUp.findViewById(R.id.compoundSpinnerHear), R.id.textHeader));

        // Making a choice clears that field's error at once. Gender position 0 is the male label,
        // as the reopened form later shows.
        select(signUp, R.id.spinnerGender, 0);
        assertNull(error(signUp.getWindow().getDecorView(), R.id.textGenderError));
        birthday(signUp, 2000, Calendar.JANUARY, 31);
        assertNull(error(signUp.getWindow().getDecorView(), R.id.textDateOfBirthError));
        type(signUp, R.id.editName, "Bo Kim");
        type(signUp, R.id.editEmail, taken.email);
        type(signUp, R.id.editPassword, "secret123");
        type(signUp, R.id.editConfirmPassword, "secret123");
        select(signUp, R.id.spinnerHear, 1);
        submit(signUp, R.id.buttonTakeAssessment);
        String exists = signUp.getString(R.string.email) + ": " + signUp.getString(R.string.account_already_exists);
        // A taken email comes back as a toast that joins the field label and the message with ':
        // '. The existing user's name stays unchanged.
        waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Test User", taken.name);

        // The typed password is not written to shared preferences.
        assertFalse(prefs().contains(Keys.PASSWORD));

        prefs().edit().putString(Keys.PASSWORD, "secret123").commit(); // as an earlier version kept it
        // Reopening removes a password found in preferences and restores name, gender and
        // birthday, but leaves the confirm field empty. So the test retypes the email, password
        // and confirmation.
        SignUpActivity again = signUp();
        assertFalse(prefs().contains(Keys.PASSWORD));
        assertEquals("Bo Kim", ((EditText) again.findViewById(R.id.editName)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.editConfirmPassword)).getText().toString());
        assertEquals(signUp.getString(R.string.gender_male), ((Spinner) again.findViewById(R.id.spinnerGender)).getSelectedItem());
        assertEquals("01/31/2000", ((Spinner) again.findViewById(R.id.spinnerDateOfBirth)).getSelectedItem().toString());
        type(again, R.id.editEmail, "other." + System.nanoTime() + "@example.org");
        type(again, R.id.editPassword, "secret123");
        type(again, R.id.editConfirmPassword, "secret123");
        select(again, R.id.spinnerHear, 3);
        submit(again, R.id.buttonTakeAssessment);
        Intent assessment = nextStarted(again);
        assertEquals(AssessmentActivity.class.getName(), assessment.getComponent().getClassName());
        // The assessment button starts AssessmentActivity with skip_bible_days set to true.
        assertTrue(assessment.getBooleanExtra("com.pelreto.android.skip_bible_days", false));
        waitForTimeZone();
    }
}
