// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Holds the controls its layout declares as children. Shown, it hides itself after the show
 * timeout; a timeout of 0 or less keeps it shown. Its exo_play and exo_pause children set the
 * player's playWhenReady (play at the end starts over), and only the one that applies shows.
 */
public class PlaybackControlView extends FrameLayout {

    private final Runnable hideAction = this::hide;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    };
    private final OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player != null) {
                if (view == playButton && player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                player.setPlayWhenReady(view == playButton);
            }
        }
    };
    private int showTimeoutMs = 5000;
    private Player player;
    private View playButton;
    private View pauseButton;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        // A layout without exo_play or exo_pause fails here with a NullPointerException, while
        // ExoPlayer's view inflates its own controller layout and skips buttons it lacks.
        playButton.setOnClickListener(playPauseListener);
        pauseButton.setOnClickListener(playPauseListener);
        updatePlayPauseButton();
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updatePlayPauseButton();
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlayWhenReady();
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /** Applies at once while shown. */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (getVisibility() == VISIBLE) {
            hideAfterTimeout();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        hideAfterTimeout();
    }

    public void hide() {
        removeCallbacks(hideAction);
        setVisibility(GONE);
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }
}
