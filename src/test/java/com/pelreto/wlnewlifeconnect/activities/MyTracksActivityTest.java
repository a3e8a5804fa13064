/*
 * Checks the "my tracks" screen against subscriptions made through TrackManager on the stub
 * server. Reply turns an async callback into a blocking get, so subscribe can return the server's
 * Subscription. The test makes two active subscriptions and one that is ended, checks that only
 * the active ones are listed, then follows a track to its message list and one message into
 * ContentActivity, where opening marks it read on the server.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import server.StubServer;

public class MyTracksActivityTest extends AppTest {

    /** A callback that keeps the reply, for the calls the track screen makes. */
    static class Reply implements Callback<Subscription> {
        Subscription subscription;

        @Override
        public void success(Subscription subscription, Response response) {
            this.subscription = subscription;
        }

        @Override
        public void failure(RetrofitError error) {
            throw new AssertionError(error);
        }

        /**
         * Waits until success has stored a reply, then returns it; a failure has already thrown.
         */
        Subscription get() {
            waitFor(() -> subscription != null);
            return subscription;
        }
    }

    /** Subscribes through the app's manager, as the track screen does. */
    static Subscription subscribe(long trackId) {
        Reply reply = new Reply();
        // subscribe returns only after the server's reply has arrived.
        TrackManager.getInstance().subscribe("8:30", trackId, reply);
        return reply.get();
    }

    @Test
    public void listsActiveSubscriptionsAndOpensTheirMessages() {
        StubServer.User user = newUser();
        signIn(user);
        subscribe(12);
        subscribe(11);
        Reply unsubscribed = new Reply();
        // Track 21 is subscribed and then unsubscribed by its subscription id, and the reply must
        // report it inactive.
        TrackManager.getInstance().unsubscribe(subscribe(21).getId(), unsubscribed);
        assertFalse(unsubscribed.get().isActive());

        MyTracksActivity activity = Robolectric.buildActivity(MyTracksActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // 2 counts only the active subscriptions to 12 and 11.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Through the Gospel\nNew Life Connect\n")
                && shown.contains("Finding Peace\nNew Life Connect\n"));
        // The unsubscribed track is not shown.
        assertFalse(shown, shown.contains("Anchored in Hope"));

        shadowOf(list).clickFirstItemContainingText("Finding Peace");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackMessagesActivity.class.getName(), intent.getComponent().getClassName());
        TrackMessagesActivity messages = Robolectric.buildActivity(TrackMessagesActivity.class, intent).setup().get();
        ListView messageList = (ListView) messages.findViewById(R.id.list);
        waitFor(() -> messageList.getAdapter() != null);
        shown = screenText(messages);
        assertTrue(shown, shown.contains("Finding Peace") && shown.contains("Peace I leave with you")
                && shown.contains("Do not be anxious") && shown.contains("Still waters"));
        // Only that track's messages appear, none from the other subscription.
        assertFalse(shown, shown.contains("Gospel day") || shown.contains("Welcome"));

        shadowOf(messageList).clickFirstItemContainingText("Do not be anxious");
        intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        DeliveredMessage opened = intent.getParcelableExtra(ContentActivity.EXTRA_DELIVEREDMESSAGE);
        // The started intent carries the tapped message, 1102.
        assertEquals(1102, opened.getMessage().getId());
        // Android binds the audio service the message screen asks for
        bindableService(GTAudioService.class);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Opening the message marks delivery 1102 read on the stub server.
        waitFor(() -> user.messages.stream().anyMatch(m -> m.messageId == 1102 && m.read));
        shown = screenText(content);
        assertTrue(shown, shown.contains("Do not be anxious\nBring every worry to God in prayer. Philippians 4:6\n"));
    }
}
