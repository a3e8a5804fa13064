/*
 * Checks the language picker in its three entry paths: first run while signed out, signed in, and
 * opened for a result from sign-up. Each test waits for the list from the languages endpoint and
 * taps a language by name, then checks where the app goes next, the app configuration's locale and
 * what was stored locally or on the stub user. The first test also rebuilds MainApplication to
 * show that a saved choice overrides the device locale on the next start.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.MainApplication;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.Language;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Locale;
import java.util.TimeZone;

import server.StubServer;

public class LanguageActivityTest extends AppTest {

    /**
     * Request key given to setDown to fail or restore the languages endpoint.
     */
    private static final String LANGUAGES = "GET /api/v5/languages";

    @After
    public void restore() {
        server().setDown(LANGUAGES, false);
    }

    /** Taps the language shown with that name once the list has come from the server. */
    private static void tap(LanguageActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The adapter is only set once the server reply arrives.
        waitFor(() -> list.getAdapter() != null);
        // Lays out the items so performItemClick has views to click. It returns false if no click
        // was handled.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Language) list.getAdapter().getItem(i)).getName())) {
                assertTrue(shadowOf(list).performItemClick(i));
                return;
            }
        }
        throw new AssertionError(name + " not listed: " + screenText(activity));
    }

    private static Locale appLocale() {
        // The locale of the application's resources configuration, which can differ from
        // Locale.getDefault.
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().locale;
    }

    @Test
    public void firstRunLanguageIsAppliedAndKeptForTheNextStart() {
        signOut();
        // The endpoint is down so the first load fails, and German as the device default tells the
        // device locale apart from the chosen one.
        server().setDown(LANGUAGES, true);
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("de"));
        Intent routed = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivityTest.launch());
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, routed).setup().get();
        String error = activity.getString(R.string.error_communicating);
        waitFor(() -> screenText(activity).contains(error));
        server().setDown(LANGUAGES, false);
        // Retry loads the list again now that the endpoint answers.
        activity.findViewById(R.id.retryButton).performClick();
        tap(activity, "Español");

        assertEquals(WelcomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("es", appLocale().getLanguage());
        assertEquals("es", LanguageManager.getPreferredLanguage(activity));

        // The next start: the device language again, until a new MainApplication reads the choice.
        Locale.setDefault(deviceLocale);
        // The configuration is reset to the device locale, as a fresh process would start.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = deviceLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        MainApplication next = new MainApplication();
        // Application.attach is not public, so it is called by reflection, with the current app's
        // base context.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();
        // The second application is removed from the UserManager singleton's listeners after
        // onCreate, so it does not stay listening beyond this test.
        UserManager.getInstance().removeUserChangeListener(next);
        assertEquals("es", appLocale().getLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    @Test
    public void signedInChoiceIsSavedOnTheUser() {
        StubServer.User user = newUser();
        user.timeZone = TimeZone.getDefault().getID(); // synced before: no later reply resets the locale
        signIn(user);
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LanguageActivity.class)).setup().get();
        tap(activity, "Español");
        assertEquals(InboxActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Only one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The choice is stored on the stub server's user.
        assertEquals("es", user.locale);
        assertEquals("es", appLocale().getLanguage());
    }

    @Test
    public void aPrayerReminderReachesTheInbox() {
        StubServer.User user = newUser();
        user.timeZone = TimeZone.getDefault().getID();
        signIn(user);
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                LanguageActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        tap(activity, "Español");
        // -1 as the default means a missing extra fails the assertion.
        assertEquals(1, nextStarted(activity).getIntExtra("com.pelreto.android.prayer_reminder_index", -1));
    }

    @Test
    public void openedForAResultReturnsTheChoice() {
        signOut();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        signUp.findViewById(R.id.changeLanguage).performClick();
        // The picker gets the exact intent sign-up started for a result.
        Intent forResult = shadowOf(signUp).getNextStartedActivityForResult().intent;
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, forResult).setup().get();
        tap(activity, "Español");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Opened for a result, the picker only returns the choice and leaves the app locale
        // unchanged.
        assertNotEquals("es", appLocale().getLanguage());
        // The result is handed back so sign-up shows the chosen language on its button.
        shadowOf(signUp).receiveResult(forResult, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("Español", ((android.widget.TextView) signUp.findViewById(R.id.changeLanguage)).getText().toString());
    }
}
