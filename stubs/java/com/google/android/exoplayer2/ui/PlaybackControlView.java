// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Holds the controls its layout declares as children. Shown, it hides itself after the show
 * timeout; a timeout of 0 or less keeps it shown.
 */
public class PlaybackControlView extends FrameLayout {

    private final Runnable hideAction = this::hide;
    private int showTimeoutMs = 5000;
    private Player player;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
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
