/*
 * An empty Player.EventListener for subclassing. It covers state changes and errors, the two
 * callbacks PlayerContainer forwards to its listeners, and leaves each as a no-op.
 */
package com.obdaro.android.mln.app.ui.stream.video;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Does nothing on every event, so listeners override only what they handle.
 */
public class BasePlayerEventListener implements Player.EventListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }
}
