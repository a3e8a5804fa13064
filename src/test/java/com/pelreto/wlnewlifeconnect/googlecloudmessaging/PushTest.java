/*
 * Checks push registration and delivery with Robolectric activities against a StubServer user. One
 * test lets the inbox register a device, then turns the settings switch off and on and watches the
 * user's device list empty and refill with a new id. The other broadcasts a push, checks its one
 * notification, and follows that notification's intent from the splash screen through the inbox to
 * the message.
 */
package com.pelreto.wlnewlifeconnect.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.ContentActivity;
import com.pelreto.wlnewlifeconnect.activities.InboxActivity;
import com.pelreto.wlnewlifeconnect.activities.SettingsActivity;
import com.pelreto.wlnewlifeconnect.activities.SplashActivity;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so its start-up work has begun
     * by the time it is returned.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        bindableService(GTAudioService.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void inboxRegistersTheDeviceAndTheSettingsSwitchUnregistersAndRegistersIt() {
        StubServer.User user = newUser();
        signIn(user);
        start(InboxActivity.class, new Intent(app, InboxActivity.class));
        waitFor(() -> user.devices.size() == 1);
        String first = user.devices.get(0);

        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Switch notifications = (Switch) settings.findViewById(R.id.switchNotifications);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        waitFor(user.devices::isEmpty);

        // switched off, the inbox leaves the device unregistered
        start(InboxActivity.class, new Intent(app, InboxActivity.class));
        // This condition is already true, so the assertion below, not the wait, decides that the
        // inbox registered nothing with notifications off.
        waitFor(() -> true);
        assertTrue(user.devices.isEmpty());

        notifications.performClick();
        waitFor(() -> user.devices.size() == 1);
        // Registering again must give a new id: GoogleCloudMessaging here makes a fresh random
        // UUID once unregister has removed the stored one.
        assertFalse(first.equals(user.devices.get(0)));
    }

    @Test
    public void aPushedMessageOpensFromItsNotification() {
        StubServer.User user = newUser();
        signIn(user);
        // A Google Cloud Messaging receive broadcast addressed to this app's package, for message
        // 502.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message_id", "502").putExtra("message", "A new message is waiting");
        app.sendBroadcast(push);
        waitFor(() -> true);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A new message is waiting", shadowOf(notification).getContentText());

        // The intent saved in the notification's PendingIntent is what a tap launches; the splash
        // screen it opens passes on to the inbox.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashActivity splash = start(SplashActivity.class, tap);
        InboxActivity inbox = start(InboxActivity.class, shadowOf(splash).getNextStartedActivity());
        // The inbox goes on by itself to the pushed message, so the test waits until the inbox has
        // started another activity.
        waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
        ContentActivity content = start(ContentActivity.class, shadowOf(inbox).getNextStartedActivity());
        waitFor(() -> screenText(content).contains("Daily bread"));
    }
}
