package com.pelreto.wlnewlifeconnect.googlecloudmessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.SplashActivity;
import com.pelreto.wlnewlifeconnect.util.Trace;

/**
 * Receives GCM push messages. A push naming a message shows a notification whose tap opens the
 * splash screen with that message id, which passes it on through the inbox to the message.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Keys of the push's data payload; GCM hands every value over as a string.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        Trace.debug("Push received for message %s", messageId);
        // Pushes that name no message have nothing to open.
        if (messageId == null) {
            return;
        }
        int id = Integer.parseInt(messageId);

        Intent notificationIntent = SplashActivity.createIntentWithMessage(context, id);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message id as request code keeps each message's intent apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);

        String text = intent.getStringExtra(EXTRA_MESSAGE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_wl_notification)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }
}
