/*
 * Builds one SimpleExoPlayer with a DefaultTrackSelector and wraps both in a PlayerContainer. It
 * passes autoplay through and tears everything down in destroy.
 */
package com.obdaro.android.mln.app.ui.stream.video;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Creates the player shared by the video cells and owns it until destroy, after which it must not
 * be used.
 */
public class Players {

    /**
     * The ccIndex of a player without a text renderer.
     */
    public static final int CC_UNAVAILABLE = -1;

    private final PlayerContainer playerContainer;

    public Players(Context context) {
        // The same selector goes to both the player and the container, so the container's caption
        // toggle acts on this player's text renderer.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        playerContainer = new PlayerContainer(context, ExoPlayerFactory.newSimpleInstance(context, trackSelector), trackSelector);
    }

    public PlayerContainer getPlayerContainer() {
        return playerContainer;
    }

    public void setAutoPlay(boolean autoPlay) {
        playerContainer.setAutoPlay(autoPlay);
    }

    public void destroy() {
        // The pending advance and audio focus are dropped before the player is released, so no
        // delayed event fires against a released player.
        playerContainer.cancelNext();
        playerContainer.releaseAudio();
        playerContainer.getPlayer().release();
    }
}
