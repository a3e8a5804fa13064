/*
 * Plays one message's audio from a URL in a sticky, bindable Android service, and tracks the
 * MediaPlayer's state in its own AudioState field so each player call runs only in states that
 * allow it. play() stores the message and pending intent, asks for audio focus and, for a new URL,
 * builds a fresh player and prepares it asynchronously. onPrepared then asks for focus again, and
 * a grant starts playback. While playing, a runnable on the main-thread handler reports progress
 * to the single listener and refreshes the foreground notification every 200 ms. Focus loss,
 * noisy-audio broadcasts, completion and errors pause or stop playback, and each is reported to
 * the listener.
 */
package com.pelreto.wlnewlifeconnect.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.util.Trace;

import java.io.IOException;
import java.util.Locale;

/**
 * The service is itself the player's prepared, error and completion listener and the focus
 * listener, so every callback lands on these methods and shares the fields below.
 */
public class GTAudioService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * Binder used for binding to the audio service.
	 */
	public class AudioBinder extends Binder {
		/**
		 * Hands bound clients this service instance, so they call play(), pause() and the getters
		 * directly.
		 */
		public GTAudioService getService() {
			return GTAudioService.this;
		}
	}

	/**
	 * Starting, not only binding, lets the service outlive its clients; onStartCommand returns
	 * START_STICKY so the system recreates it after a kill.
	 */
	public static void startService(Context mContext) {
		Intent mIntent = new Intent(mContext, GTAudioService.class);
		mContext.startService(mIntent);
	}

	/**
	 * onPlaybackError's return value becomes onError's result, so a listener returning true marks
	 * the error as handled.
	 */
	public interface AudioEventListener {
        void onProgressUpdated(String progressString, int currentPosition, int mediaLength);
        void onPlaybackCompleted();
		boolean onPlaybackError(int what, int extra);
		void onPlaybackPausedBySystem();
		void onFocusGained();
		void onFocusLost();
	}

	// Private variables.
	private static final String TAG = GTAudioService.class.getSimpleName();
	/**
	 * Milliseconds between progress and notification refreshes, so about five per second.
	 */
	private static final int UPDATE_DELAY = 200;
	/**
	 * Shared by startForeground and later notify calls, so each update replaces the foreground
	 * notification instead of adding another.
	 */
	private static int NOTIFICATION_ID = 1234;
	private AudioEventListener listener = null;
	private WifiManager.WifiLock wifiLock = null;
	/**
	 * Mirrors the player's state, which MediaPlayer does not expose; each player call below checks
	 * it first and updates it afterwards.
	 */
	private AudioState audioState = AudioState.IDLE;
	/**
	 * URL last accepted as a data source; play() and isCurrentlyLoadedMessage() compare against it
	 * to tell whether the audio is already loaded.
	 */
	private String currentAudioUrl = null;
	private DeliveredMessage currentMessage = null;
	private PendingIntent currentPendingIntent = null;
    private final IBinder binder = new AudioBinder();
	private int lastPosition = 0;
	private AudioManager audioManager;
	private Handler handler;
	private MediaPlayer media;

	/**
	 * Reposts itself after each run, so it keeps going until removeCallbacks; startPlayback posts
	 * it, and pause, stop, completion, error and a track change remove it.
	 */
	private Runnable updateTimingRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
	            String currentMediaTime = getCurrentMediaTime();
	            int currentPosition = getCurrentMediaPosition();
	            int duration = getPlaybackLength();
		        listener.onProgressUpdated(currentMediaTime, currentPosition, duration);
            }
	        // Runs even with no listener, so the notification's time text keeps moving.
	        updateNotification();
	        handler.postDelayed(updateTimingRunnable, UPDATE_DELAY);
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		    // Sent when output is about to switch to the speaker, for example when headphones are
		    // unplugged; playback pauses and the listener hears of it as a system pause.
		    if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			    pausePlayback();
			    notifyListenerPlaybackPausedBySystem();
		    }
	    }
    };

	@Override
	public void onCreate() {
		super.onCreate();
		// Bound to the main looper, so the progress runnable and the listener calls it makes run
		// on the UI thread.
		handler = new Handler(getMainLooper());
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		registerBroadcastReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is ignored; START_STICKY restarts the service after a kill without
		// redelivering it.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate() before releasing the player, Wi-Fi
		// lock and audio focus.
		unregisterReceiver(broadcastReceiver);
		cleanup();
		super.onDestroy();
	}

	private void startInForeground() {
		// Built from currentMessage, so play() must have stored a message before playback starts.
		Notification notification = this.createNotification();
		startForeground(NOTIFICATION_ID, notification);
	}

	private void endForeground() {
		// Passing true also removes the notification.
		stopForeground(true);
	}

    /***
     * This is for handling unplugged headphones and other weirdness.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(broadcastReceiver, intentFilter);
    }

	/* Public interface */
	public void play(DeliveredMessage deliveredMessage, PendingIntent pendingIntent) {
		String audioUrl = deliveredMessage.getMessage().getAudio();
		// Stored before anything else so createNotification has a title and tap action once
		// playback starts.
		currentMessage = deliveredMessage;
		currentPendingIntent = pendingIntent;
        requestAudioFocus();

		// Cases: the same URL while STARTED, PREPARED or PAUSED keeps the loaded player; a
		// different URL, or the same URL in any other state, resets and loads afresh; nothing
		// loaded yet loads audioUrl directly; a null audioUrl loads nothing.
		if (audioUrl != null && currentAudioUrl != null) {
			if (audioUrl.equals(currentAudioUrl) && (
                    audioState == AudioState.STARTED ||
                            audioState == AudioState.PREPARED ||
                            audioState == AudioState.PAUSED)) {
                // same audio already loaded
                requestAudioFocus();
            } else {
				// stop current audio and start new audio
				handler.removeCallbacks(updateTimingRunnable);
                // Updates stop before reset() so the runnable does not keep polling the old track,
                // and prepareNewAudio then swaps in a new player.
                reset();
                prepareNewAudio(audioUrl);
            }
		} else if (audioUrl != null) {
			prepareNewAudio(audioUrl);
		}
    }

	public void pause() {
		pausePlayback();
	}

	public void stop() {
		stopPlayback();
	}

	public boolean isPlaying() {
        // Only STARTED counts; PREPARING and PAUSED return false.
        return audioState == AudioState.STARTED;
	}

	public int getPlaybackLength() {
		int toReturn = 0;
		// IDLE, INITIALIZED and ERROR report 0; every other state, PREPARING included, asks the
		// player.
		if (media != null && audioState != AudioState.IDLE && audioState != AudioState.INITIALIZED && audioState != AudioState.ERROR) {
			toReturn = media.getDuration();
		}
		return toReturn;
	}

	public String getCurrentMediaTime() {
		// Stays null with no player or after an error.
		String toReturn = null;

		if (media != null && audioState != AudioState.ERROR) {
			// Example: position 75500 ms and duration 185000 ms give 75 and 185 seconds, formatted
			// as "1:15 / 3:05".
			int durationSeconds = media.getDuration() / 1000;
			int currentSeconds = media.getCurrentPosition() / 1000;

			toReturn = String.format(Locale.US, "%01d:%02d / %01d:%02d",
					(currentSeconds / 60), (currentSeconds % 60),
					(durationSeconds / 60), (durationSeconds % 60));
		}

		return toReturn;
	}

	public int getCurrentMediaPosition() {
		int toReturn = 0;
		// Returns 0 with no player; otherwise the player's position in ms, whatever the tracked
		// state.
		if (media != null) {
			toReturn = media.getCurrentPosition();
		}
		return toReturn;
	}

	public boolean isCurrentlyLoadedMessage(DeliveredMessage deliveredMessage) {
		// False when nothing has been loaded or the message has no audio URL; otherwise a plain
		// string comparison with the last data source.
		if (currentAudioUrl != null) {
			String audioUrl = deliveredMessage.getMessage().getAudio();
			if (audioUrl != null) {
				return audioUrl.equals(currentAudioUrl);
			}
		}
		return false;
	}

	public void setListener(AudioEventListener listener) {
		// Only one listener is kept; each call replaces the previous one.
		this.listener = listener;
	}

	public void removeListener() {
		this.listener = null;
	}

	/* Private interface */

	private void prepareNewAudio(String audioUrl) {
		// The order is required: a new IDLE player, then the data source (INITIALIZED), then an
		// asynchronous prepare (PREPARING). If the data source fails the state is back at IDLE, so
		// prepareAudio refuses to prepare and reports an error.
		initializeMediaPlayer();
        setDataSource(audioUrl);
        prepareAudio();
	}

	private void initializeMediaPlayer() {
		// releases the previous MediaPlayer, then creates a new one, needed to set the data source
		if (media != null) {
			// Frees the old player's native resources before the field is overwritten.
			media.release();
		}
		media = new MediaPlayer();
		media.setAudioStreamType(AudioManager.STREAM_MUSIC);
        media.setOnPreparedListener(this);
        media.setOnErrorListener(this);
        media.setOnCompletionListener(this);
        audioState = AudioState.IDLE;
    }

    private void reset() {
        if (media != null){
	        // Puts the same player back to idle so it can take a new data source.
	        media.reset();
            audioState = AudioState.IDLE;
        }
    }

    private void setDataSource(String audioUrl) {
        // MediaPlayer accepts a data source only in the idle state.
        if (audioState == AudioState.IDLE) {
            try {
                Trace.debug("Setting audio to: %s", audioUrl);
                media.setDataSource(audioUrl);
                audioState = AudioState.INITIALIZED;
                // Recorded only after the player accepted the URL.
                currentAudioUrl = audioUrl;
            } catch (IOException e) {
                Log.e(TAG, "Exception hooking up audio player, this shouldn't happen yet!");
				handleErrorStartingPlayback();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Exception hooking up audio player, illegal argument");
				handleErrorStartingPlayback();
            }
        } else {
            Trace.debug("Can't initialize audio in current state: %s", audioState);
        }
    }

    private void prepareAudio() {
        if (audioState == AudioState.INITIALIZED || audioState == AudioState.STOPPED) {
            // Returns at once; the player calls onPrepared when it is ready.
            media.prepareAsync();
            audioState = AudioState.PREPARING;
        } else {
            Trace.debug("Can't prepare audio in current state: %s", audioState);
	        handleErrorStartingPlayback();
        }
    }

    private void acquireLocks() {
        // Has the player hold a partial wake lock during playback, so the CPU stays awake with the
        // screen off.
        media.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        // A new Wi-Fi lock is created on a start, including resume from PAUSED, unless the tracked
        // one is still held, so only one is held at a time.
        if (wifiLock == null || !wifiLock.isHeld()) {
            wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).
                    createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            wifiLock.acquire();
        }
    }

    private void releaseLocks() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public void requestAudioFocus() {
	    // Each request registers this service as the focus listener; a grant starts playback at
	    // once, and a refusal is reported as a system pause.
	    int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		    this.notifyListenerPlaybackPausedBySystem();
	    } else {
		    startPlayback();
	    }
    }

    private void startPlayback() {
        // STARTED is accepted because MediaPlayer allows start() on a player that is already
        // playing.
        if (audioState == AudioState.PREPARED || audioState == AudioState.PAUSED || audioState == AudioState.STARTED) {
            acquireLocks();
            media.start();
            audioState = AudioState.STARTED;
            handler.postDelayed(updateTimingRunnable, UPDATE_DELAY);
	        // Running in the foreground with a notification keeps the system from treating the
	        // playing service as idle.
	        startInForeground();
        } else {
            Trace.debug("Can't play audio in current state: %s", audioState);
	        handleErrorStartingPlayback();
        }
    }

    private void seekTo(int msec) {
        if (audioState == AudioState.PREPARED || audioState == AudioState.STARTED ||
                audioState == AudioState.PAUSED || audioState == AudioState.PLAYBACK_COMPLETE) {
            media.seekTo(msec);
        } else {
            Trace.debug("Can't seek audio in current state: %s", audioState);
        }
    }

    private void pausePlayback() {
        if (audioState == AudioState.STARTED) {
            // Only the Wi-Fi lock is released; the player keeps its wake mode setting.
            releaseLocks();
            media.pause();
            audioState = AudioState.PAUSED;
	        // endForeground is not called, so the notification and foreground state stay in place
	        // while paused.
	        handler.removeCallbacks(updateTimingRunnable);
        } else {
            Trace.debug("Can't pause audio in current state: %s", audioState);
        }
    }

    private void stopPlayback() {
        if (audioState == AudioState.PREPARED || audioState == AudioState.STARTED || audioState == AudioState.PAUSED) {
            releaseLocks();
            // From STOPPED, prepareAudio accepts a new prepare.
            media.stop();
            audioState = AudioState.STOPPED;
	        handler.removeCallbacks(updateTimingRunnable);
	        endForeground();
	        // Abandoning focus also stops focus callbacks until focus is requested again.
	        audioManager.abandonAudioFocus(this);
        } else {
            Trace.debug("Can't stop audio in current state: %s", audioState);
        }
    }

    private void cleanup() {
        if (media != null) {
	        media.release();
            // A released player can't be used again, so the field is nulled and the getters return
            // their no-player results.
            media = null;
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        audioManager.abandonAudioFocus(this);
    }

	private void handleErrorStartingPlayback() {
		// The player goes back to IDLE, and the listener gets the same system-pause callback as
		// for refused focus.
		reset();
		notifyListenerPlaybackPausedBySystem();
	}

	private void updateNotification() {
		// Called on each refresh while playing; notify with the foreground ID replaces the
		// notification already shown.
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = this.createNotification();
		nm.notify(NOTIFICATION_ID, notification);
	}

	private Notification createNotification() {
		// The title comes from the message's translation, and the text is the "m:ss / m:ss" time,
		// or empty when getCurrentMediaTime returns null.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setContentTitle(currentMessage.getMessage().getTranslation().getTitle())
				.setContentText(this.getCurrentMediaTime());

		notificationBuilder.setSmallIcon(R.drawable.ic_wl_notification);
		notificationBuilder.setContentIntent(this.currentPendingIntent);
		return notificationBuilder.build();
	}

    /* Playback states */
    private enum AudioState {
        /**
         * Names follow MediaPlayer's own state diagram.
         */
        IDLE,
        END,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        STOPPED,
        PAUSED,
        PLAYBACK_COMPLETE
    }

    /* Listeners */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        audioState = AudioState.PLAYBACK_COMPLETE;
	    handler.removeCallbacks(updateTimingRunnable);
	    endForeground();
	    // cleanup releases the player and abandons focus, so a later play() of the same URL takes
	    // the reload branch.
	    cleanup();
	    if (listener != null) {
            listener.onPlaybackCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The return value tells MediaPlayer whether the error was handled; returning false with
        // no listener lets MediaPlayer also call onCompletion. Either way the updates, the
        // foreground state and the locks end here.
        audioState = AudioState.ERROR;
        handler.removeCallbacks(updateTimingRunnable);
        endForeground();
        releaseLocks();
        return (listener != null && listener.onPlaybackError(what, extra));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Every prepare asks for focus, and a grant starts playback through startPlayback.
        audioState = AudioState.PREPARED;
        this.requestAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (media != null) {
                    // Restores full volume after ducking; a gain does not resume a paused player
                    // and only notifies the listener.
                    media.setVolume(1.0f, 1.0f);
                }
	            this.notifyListenerFocusGained();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
	            // The position is read before stopPlayback and cleanup, because the player is
	            // released after that and the read would give 0.
	            lastPosition = this.getCurrentMediaPosition();
                this.stopPlayback();
	            this.cleanup();
	            this.notifyListenerFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A transient loss pauses but keeps the player and the foreground state.
                this.pausePlayback();
	            this.notifyListenerFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (this.isPlaying()) {
                    // Ducking lowers the volume to 10% instead of pausing.
                    media.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

	private void notifyListenerFocusGained() {
		if (listener != null) {
			listener.onFocusGained();
		}
	}

	private void notifyListenerFocusLost() {
		if (listener != null) {
			listener.onFocusLost();
		}
	}

	private void notifyListenerPlaybackPausedBySystem() {
		if (listener != null) {
			listener.onPlaybackPausedBySystem();
		}
	}
}
