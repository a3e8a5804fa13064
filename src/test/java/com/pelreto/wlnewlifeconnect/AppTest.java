package com.pelreto.wlnewlifeconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.User;
import com.pelreto.wlnewlifeconnect.util.Keys;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/**
 * Base of the tests that run the app against the server stand-in: users, and waiting for the
 * server's replies to reach the main thread.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger USERS = new AtomicInteger();

    protected static StubServer server() {
        try {
            return StubServer.shared();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user on the server, as sign-up makes one. */
    protected static StubServer.User newUser() {
        String email = "user" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.org";
        return server().createUser(email, "secret123", "Test User");
    }

    /** Saves the user's token where the app keeps it, so the next start signs in with it. */
    protected static void saveToken(StubServer.User user) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Keys.FILE, 0).edit()
                .putString(Keys.AUTH_TOKEN, user.authToken).commit();
    }

    /** Signs the user in through UserManager, as the welcome screen does, and waits for it. */
    protected static User signIn(final StubServer.User user) {
        saveToken(user);
        final User[] signedIn = new User[1];
        UserManager.getInstance().getUserInfo(user.authToken, new retrofit.Callback<User>() {
            @Override
            public void success(User u, retrofit.client.Response response) {
                UserManager.getInstance().setCurrentUser(u);
                signedIn[0] = u;
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> signedIn[0] != null);
        // The sign-in syncs the time zone, and that reply sets the current user again: it must not reach a later test.
        waitForTimeZone();
        return signedIn[0];
    }

    /** Waits until the current user's time zone is the device's, as the app's sync leaves it. */
    protected static void waitForTimeZone() {
        waitFor(() -> TimeZone.getDefault().getID().equals(UserManager.getInstance().getCurrentUser().getTimeZone()));
    }

    /** Forgets the signed-in user that an earlier test left in UserManager, as a fresh start has none. */
    protected static void signOut() {
        org.robolectric.util.ReflectionHelpers.setField(UserManager.getInstance(), "currentUser", null);
    }

    /** Waits for the activity to start the next one and gives its intent. */
    protected static android.content.Intent nextStarted(final Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }


    /** Creates the app's service as Android does for bindService, which then hands out its onBind binder. */
    protected static <T extends Service> T bindableService(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(null));
        return service;
    }

    /** The time picker in the view's tree, such as the latest time dialog's. */
    protected static android.widget.TimePicker timePicker(View view) {
        if (view instanceof android.widget.TimePicker) {
            return (android.widget.TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.TimePicker found = timePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the activity shows, one line each. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
