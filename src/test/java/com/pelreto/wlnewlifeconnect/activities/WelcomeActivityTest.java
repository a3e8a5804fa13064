/*
 * Tests the welcome screen's sign-in and password-reset flows against the stub server. Each test
 * signs out and marks the slideshow as played before building WelcomeActivity, then enters text
 * and fires the keyboard's done action or a dialog button. Results are read from field errors,
 * toasts, saved preferences, the next started activity and the server's record of reset requests.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.util.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class WelcomeActivityTest extends AppTest {

    /** The welcome screen as the splash opens it once the slideshow has played. */
    private static WelcomeActivity welcome() {
        signOut();
        // The flag is set so the welcome screen is built as it appears after the slideshow has
        // already played.
        SharedPreferenceManager.putBoolean(RuntimeEnvironment.getApplication(), SlideshowActivity.WELCOME_SLIDESHOW, true);
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup().get();
    }

    private static void done(WelcomeActivity welcome, String email, String password) {
        ((EditText) welcome.findViewById(R.id.editSignInEmail)).setText(email);
        EditText field = (EditText) welcome.findViewById(R.id.editSignInPassword);
        field.setText(password);
        // Firing IME_ACTION_DONE on the password field submits through the keyboard's done key, as
        // a user would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String error(WelcomeActivity welcome, int field) {
        CharSequence error = ((EditText) welcome.findViewById(field)).getError();
        // Null means the field currently shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void signInChecksTheFieldsThenSignsInAndOpensTheInbox() {
        StubServer.User user = newUser();
        WelcomeActivity welcome = welcome();

        // Empty fields and then a malformed email with a five-character password both fail local
        // checks; the second attempt also toasts that fields are marked.
        done(welcome, "", "");
        assertEquals(welcome.getString(R.string.error_email), error(welcome, R.id.editSignInEmail));
        assertEquals(welcome.getString(R.string.error_password), error(welcome, R.id.editSignInPassword));
        done(welcome, "someone@", "12345");
        assertEquals(welcome.getString(R.string.error_email), error(welcome, R.id.editSignInEmail));
        assertEquals(welcome.getString(R.string.error_password), error(welcome, R.id.editSignInPassword));
        assertEquals(welcome.getString(R.string.error_marked_fields), ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong password passes the field checks, the server refuses it, a toast
        // reports the invalid sign-in, and the password field is enabled again.
        done(welcome, user.email, "wrong1");
        assertNull(error(welcome, R.id.editSignInEmail));
        assertNull(error(welcome, R.id.editSignInPassword));
        waitFor(() -> welcome.getString(R.string.error_invalid_sign_in).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(welcome.findViewById(R.id.editSignInPassword).isEnabled());

        // A correct sign-in starts the splash, finishes the welcome screen and saves the user's
        // token; the splash then opens the inbox.
        done(welcome, user.email, user.password);
        Intent splash = nextStarted(welcome);
        assertTrue(welcome.isFinishing());
        assertEquals(user.authToken, RuntimeEnvironment.getApplication().getSharedPreferences(Keys.FILE, 0)
                .getString(Keys.AUTH_TOKEN, null));
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(InboxActivity.class.getName(), nextStarted(next).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheResetRequest() {
        StubServer.User user = newUser();
        WelcomeActivity welcome = welcome();
        welcome.findViewById(R.id.forgotPasswordLink).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = (EditText) dialog.findViewById(R.id.email);

        email.setText("someone@");
        // The done key on the dialog's email field checks the address before anything is sent.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(welcome.getString(R.string.error_email), email.getError().toString());

        email.setText(user.email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the valid address reaches the server, so the malformed one is absent from its reset
        // requests.
        waitFor(() -> welcome.getString(R.string.password_reset_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server().getPasswordResets().contains("someone@"));
        assertTrue(server().getPasswordResets().contains(user.email));
    }
}
