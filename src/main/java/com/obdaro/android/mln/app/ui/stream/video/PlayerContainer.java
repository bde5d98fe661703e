/*
 * Wraps one SimpleExoPlayer and its track selector so several video cells can share it in turn.
 * The constructor finds the text renderer, starts with captions off and volume at zero, and
 * subscribes itself to the player; player events then fan out to the listeners registered here.
 * Audio works in separate steps: enableAudio takes focus and raises the volume, mute only lowers
 * the volume, and releaseAudio only gives focus back. Cells call viewHolderAttached and
 * viewHolderDetached as they take and drop the player, and both clear any pending auto-advance.
 */
package com.obdaro.android.mln.app.ui.stream.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One player that the video cells take turns using, with its controller, audio, captions and
 * error state. Player events reach the listeners added here; with autoplay on, the end of a video
 * reaches them only after NEXT_DELAY_MS, and cancelNext drops that pending advance.
 */
public class PlayerContainer implements Player.EventListener {

    private static final long NEXT_DELAY_MS = 1500;

    private final SimpleExoPlayer player;
    private final DefaultTrackSelector trackSelector;
    private final AudioManager audioManager;
    /**
     * Copy-on-write, so a listener can add or remove listeners while an event is being delivered
     * without breaking the loop.
     */
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the delayed advance is delivered on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Delivers the state as read when the delay ends. Any state change before then cancels
            // this run in onPlayerStateChanged.
            notifyStateChanged(player.getPlayWhenReady(), player.getPlaybackState());
        }
    };
    // Another app taking the audio for good pauses playback.
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                player.setPlayWhenReady(false);
            }
        }
    };
    /**
     * The index of the last text renderer the player reports, or Players.CC_UNAVAILABLE. It is
     * fixed after construction.
     */
    private final int ccIndex;
    private boolean ccOn = false;
    private boolean autoPlay = false;
    private boolean errored = false;
    private PlaybackControlView controller;

    PlayerContainer(Context context, SimpleExoPlayer player, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.trackSelector = trackSelector;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int textRenderer = Players.CC_UNAVAILABLE;
        // Every renderer is checked without stopping early, so when there are several text
        // renderers the highest index wins.
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                textRenderer = i;
            }
        }
        ccIndex = textRenderer;
        // Captions start off and the player starts muted until enableAudio.
        applyCC();
        mute();
        player.addListener(this);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlaybackControlView getController() {
        return controller;
    }

    public void setController(PlaybackControlView controller) {
        this.controller = controller;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * A newly attached cell starts muted; its holder enables audio when it should play with sound.
     */
    public void viewHolderAttached() {
        cancelNext();
        mute();
    }

    public void viewHolderDetached() {
        cancelNext();
        // Gives up focus but leaves the volume as it is; the next attach mutes again.
        releaseAudio();
    }

    /**
     * Set by a player error; cleared by the cell that hands the player back.
     */
    public boolean getErrored() {
        return errored;
    }

    public void setErrored(boolean errored) {
        this.errored = errored;
    }

    public void enableAudio() {
        // Takes lasting audio focus on the music stream before raising the volume to full.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.setVolume(1f);
    }

    public void mute() {
        player.setVolume(0f);
    }

    public void releaseAudio() {
        audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * The index of the text renderer, or Players.CC_UNAVAILABLE.
     */
    public int getCcIndex() {
        return ccIndex;
    }

    public boolean getCcOn() {
        return ccOn;
    }

    public void toggleCC() {
        ccOn = !ccOn;
        applyCC();
    }

    private void applyCC() {
        if (ccIndex != Players.CC_UNAVAILABLE) {
            // Captions are hidden by disabling the text renderer. With no text renderer, ccOn
            // still flips but playback does not change.
            trackSelector.setRendererDisabled(ccIndex, !ccOn);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoplay off also drops an ended state that is already waiting, so listeners
        // never receive it. Turning autoplay on affects only the next time a video ends.
        if (!autoPlay) {
            cancelNext();
        }
    }

    public void cancelNext() {
        handler.removeCallbacks(next);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setCurrentPosition(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any newer state replaces a pending advance.
        cancelNext();
        // For example, if a video ends with autoplay on, listeners hear STATE_ENDED 1500 ms later,
        // unless another state change or cancelNext comes first. With autoplay off, the end is
        // passed on at once.
        if (playbackState == Player.STATE_ENDED && autoPlay) {
            handler.postDelayed(next, NEXT_DELAY_MS);
        } else {
            notifyStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The flag is set before the listeners run, so any of them already sees getErrored return
        // true.
        errored = true;
        for (Player.EventListener l : listeners) {
            l.onPlayerError(error);
        }
    }

    private void notifyStateChanged(boolean playWhenReady, int playbackState) {
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
