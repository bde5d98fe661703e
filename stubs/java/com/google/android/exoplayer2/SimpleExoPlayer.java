// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the prepared source, playWhenReady, position, playback state and listeners, and tells the
 * listeners of each state change. Nothing is loaded, so the duration stays 0 and a prepared
 * source buffers until the main looper's next turn, then is ready.
 */
public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ready = new Runnable() {
        @Override
        public void run() {
            setPlaybackState(STATE_READY);
            // Reported although nothing is drawn, so views covering the surface until then are hidden.
            if (textureView != null) {
                for (VideoListener l : videoListeners) {
                    l.onRenderedFirstFrame();
                }
            }
        }
    };
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private TextureView textureView;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    /** resetState has nothing to reset here. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        this.source = source;
        if (resetPosition) {
            position = 0;
        }
        handler.removeCallbacks(ready);
        setPlaybackState(STATE_BUFFERING);
        handler.post(ready);
    }

    private void setPlaybackState(int state) {
        if (state != playbackState) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /** Drops the source; prepare is needed again. */
    @Override
    public void stop() {
        handler.removeCallbacks(ready);
        source = null;
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        textureView = null;
        stop();
    }

    @Override
    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void clearVideoSurface() {
        textureView = null;
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }
}
