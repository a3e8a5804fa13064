/*
 * Tests where SplashActivity sends the user at launch, depending on the saved auth token, the
 * default locale and the user's stored locale. Each case builds a splash activity and reads the
 * class of the next activity it starts; the language cases also answer the dialog that asks which
 * language to use. One case recreates the activity to check that the dialog survives in a
 * DialogFragment.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.util.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.TimeZone;

import server.StubServer;

public class SplashActivityTest extends AppTest {

    /** Starts the app with its launcher intent and gives the screen the splash routes to. */
    static String launch() {
        // The package manager's launch intent is used, so the manifest's launcher entry is
        // exercised rather than an explicit component.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void routesBySavedTokenAndLanguage() {
        // With no saved token the splash opens the welcome screen.
        signOut();
        assertEquals(WelcomeActivity.class.getName(), launch());

        Locale deviceLocale = Locale.getDefault();
        // A German default locale sends the app to language selection; the default is then
        // restored so later launches use the device locale.
        Locale.setDefault(new Locale("de"));
        assertEquals(LanguageActivity.class.getName(), launch());
        Locale.setDefault(deviceLocale);

        StubServer.User user = newUser();
        user.timeZone = TimeZone.getDefault().getID(); // synced before: no reply comes after the inbox opens
        // A saved token for a known user opens the inbox and loads that user into UserManager.
        saveToken(user);
        assertEquals(InboxActivity.class.getName(), launch());
        assertEquals(user.email, UserManager.getInstance().getCurrentUser().getEmail());

        signOut();
        // A stored token that the stub server rejects sends the app to the welcome screen and
        // removes the token from preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences(Keys.FILE, 0).edit()
                .putString(Keys.AUTH_TOKEN, "refused").commit();
        assertEquals(WelcomeActivity.class.getName(), launch());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences(Keys.FILE, 0)
                .getString(Keys.AUTH_TOKEN, null));
    }

    @Test
    public void userLocaleWithoutPackAsksForTheLanguage() {
        StubServer.User user = newUser();
        user.timeZone = TimeZone.getDefault().getID();
        // The user's locale is German while the device locale differs, so the splash asks which
        // language to use, offering the device language on the positive button.
        user.locale = "de";
        signOut();
        saveToken(user);
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Locale.getDefault().getDisplayLanguage(), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the device language opens the inbox and stores that language as the user's
        // locale on the server.
        assertEquals(InboxActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(Locale.getDefault().getLanguage(), user.locale);

        user.locale = "de";
        signOut();
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The wait is for a new dialog, different from the one already answered, before the
        // negative button is pressed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theLanguageDialogStillWorksAfterRotation() {
        StubServer.User user = newUser();
        user.timeZone = TimeZone.getDefault().getID();
        user.locale = "de";
        signOut();
        saveToken(user);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // recreate stands in for a rotation; the dialog comes back as the first fragment, and its
        // positive button must still finish the routing.
        controller.recreate();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) restored.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(InboxActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        assertEquals(Locale.getDefault().getLanguage(), user.locale);
    }
}
