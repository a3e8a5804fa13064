/*
 * Exercises GTAudioService through ContentActivity's audio controls, with Robolectric's
 * ShadowMediaPlayer playing files whose lengths are registered up front. openWelcome opens the
 * Welcome message from a new user's inbox, binds the service and keeps the play button and timing
 * text in fields. The tests cover play, pause and the reset that follows; pausing and stopping on
 * noisy output and audio-focus changes; focus changes while a message without audio is open; and a
 * second message's audio releasing the first player.
 */
package com.pelreto.wlnewlifeconnect.services;

import static com.pelreto.wlnewlifeconnect.activities.ContentActivityTest.openMessage;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.idle;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.openInbox;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.subscribe;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.ContentActivity;
import com.pelreto.wlnewlifeconnect.activities.InboxActivity;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class GTAudioServiceTest extends AppTest {

    private GTAudioService service;
    private InboxActivity inbox;
    private ContentActivity content;
    private ImageButton play;
    private TextView timing;

    /** Opens the welcome message, which has audio, from the inbox; the player knows the served file's length. */
    @Before
    public void openWelcome() throws Exception {
        String url = server().getBaseUrl() + "/media/welcome.wav";
        AudioInputStream audio = AudioSystem.getAudioInputStream(new URL(url));
        // Duration in milliseconds, taken from the served file: frames times 1000 over frames per
        // second, cut to an int. For example, 132300 frames at 44100 frames per second gives 3000,
        // which matches the 0:03 and the progress maximum the first test expects.
        int length = (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
        // The registered duration, with no delay before the shadow player reports this source
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(length, 0));

        inbox = openInbox(newUser());
        service = bindableService(GTAudioService.class);
        waitFor(() -> titles(inbox).size() == 2);
        content = openMessage(inbox, "Welcome");
        play = (ImageButton) content.findViewById(R.id.audioPlayPause);
        timing = (TextView) content.findViewById(R.id.audioTimingInfo);
    }

    /**
     * Resource id that the play button's current drawable was created from, so a test can tell
     * pause_selector from play_selector.
     */
    private int icon() {
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void audioPlaysWithPauseProgressTimingAndNotification() {
        ProgressBar progress = (ProgressBar) content.findViewById(R.id.audioProgress);
        assertTrue(play.isEnabled());
        assertEquals(content.getString(R.string.audio_not_started_yet), timing.getText().toString());
        play.performClick();
        waitFor(service::isPlaying);
        assertEquals(R.drawable.pause_selector, icon());
        // After 1.5 s the text reads 0:01 of 0:03; progress only has to pass 1000 ms, since the
        // exact position is not pinned.
        idle(1500);
        assertEquals("0:01 / 0:03", timing.getText().toString());
        assertEquals(3000, progress.getMax());
        assertTrue(progress.getProgress() >= 1000);

        // Notification 1234 shows the title and the same timing text, and its tap intent reopens
        // ContentActivity with message 501, the Welcome message.
        Notification notification = shadowOf((NotificationManager) content.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1234);
        assertEquals("Welcome", shadowOf(notification).getContentTitle().toString());
        assertEquals("0:01 / 0:03", shadowOf(notification).getContentText().toString());
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ContentActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(501, ((DeliveredMessage) back.getParcelableExtra(ContentActivity.EXTRA_DELIVEREDMESSAGE)).getMessage().getId());

        // The pause takes effect without a wait, and a further second of idling leaves progress
        // where it was.
        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play_selector, icon());
        int position = progress.getProgress();
        idle(1000);
        assertEquals(position, progress.getProgress());

        // Clicking again resumes. Once the timing text is back to its not-started string,
        // progress, icon, foreground, Wi-Fi locks and audio focus must all have been let go.
        play.performClick();
        waitFor(() -> timing.getText().toString().equals(content.getString(R.string.audio_not_started_yet)));
        assertEquals(0, progress.getProgress());
        assertEquals(R.drawable.play_selector, icon());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(0, shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
        assertEquals(service, shadowOf((AudioManager) content.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
    }

    @Test
    public void theSystemPausesOrTakesTheAudio() {
        play.performClick();
        waitFor(service::isPlaying);
        // ACTION_AUDIO_BECOMING_NOISY, sent when output is about to move to the speaker, must
        // pause playback.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> !service.isPlaying());
        assertEquals(R.drawable.play_selector, icon());

        play.performClick();
        waitFor(service::isPlaying);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) content.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss pauses playback and disables the button. Regaining focus re-enables the
        // button but does not resume, so the test clicks play.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        assertFalse(play.isEnabled());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(play.isEnabled());
        play.performClick();
        waitFor(service::isPlaying);

        // A permanent loss stops playback outright: the timing resets and the service leaves the
        // foreground.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        assertEquals(content.getString(R.string.audio_not_started_yet), timing.getText().toString());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void focusChangesWhileAMessageWithoutAudioIsOpen() {
        play.performClick();
        waitFor(service::isPlaying);
        // The audio keeps playing while a message without audio opens; that message's hidden
        // button must stay hidden through the focus loss and regain.
        ContentActivity bread = openMessage(inbox, "Daily bread");
        idle(100);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) content.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(View.GONE, bread.findViewById(R.id.audioPlayPause).getVisibility());
    }

    @Test
    public void anotherMessagesAudioReleasesTheFirstPlayer() {
        String url = server().getBaseUrl() + "/media/peace1.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        waitFor(service::isPlaying);
        // The service's private MediaPlayer, kept so that the first player's final state can be
        // checked after the switch.
        MediaPlayer first = ReflectionHelpers.getField(service, "media");
        subscribe(11);
        InboxActivity more = Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        waitFor(() -> titles(more).size() == 5);
        ContentActivity peace = openMessage(more, "Peace I leave with you");
        waitFor(() -> peace.findViewById(R.id.audioPlayPause).isEnabled());
        peace.findViewById(R.id.audioPlayPause).performClick();
        waitFor(() -> service.isPlaying() && service.isCurrentlyLoadedMessage(
                (DeliveredMessage) peace.getIntent().getParcelableExtra(ContentActivity.EXTRA_DELIVEREDMESSAGE)));
        // END is the state ShadowMediaPlayer enters after release(), so the first player was
        // released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
