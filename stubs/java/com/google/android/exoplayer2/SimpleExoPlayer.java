// Stand-in for the ExoPlayer 2.7 API (not served); renders nothing and plays a source by the clock.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.TextOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps playWhenReady, position, playback state and listeners, and tells the listeners of each
 * change on the main thread. prepare buffers while it fetches the source's address off the main
 * thread: an HTTP error or a failure goes to onPlayerError and leaves the player idle; otherwise it
 * is ready, its duration the sum of an HLS playlist's #EXTINF lines (C.TIME_UNSET without them).
 * While ready and playWhenReady the position moves on with the clock, and at the duration the
 * player has ended.
 */
public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /**
     * A fixed list, whatever the player was built with; in ExoPlayer the list comes from its
     * renderers factory.
     */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private static final Pattern EXTINF = Pattern.compile("#EXTINF:(\\d+(\\.\\d+)?)");

    /**
     * Fetch results and the end are posted to the main looper, where ExoPlayer uses the looper of
     * the thread that built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            setPlaybackState(STATE_ENDED);
        }
    };
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Video listeners only ever hear onRenderedFirstFrame; onVideoSizeChanged, which ExoPlayer
     * calls once the size is known, never comes.
     */
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    /**
     * Text outputs are kept but never given cues, unlike ExoPlayer, which calls onCues as
     * subtitles play.
     */
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private TextureView textureView;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    // Counts prepare and stop calls, so that a fetch that ends after a newer one is dropped.
    private int loads;
    private long duration = C.TIME_UNSET;
    private long position;
    // The clock (SystemClock.elapsedRealtime) when position was last moved on.
    private long positionAt;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    /** resetState has nothing to reset here. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        moveOn();
        if (resetPosition) {
            position = 0;
        }
        duration = C.TIME_UNSET;
        setPlaybackState(STATE_BUFFERING);
        final int load = ++loads;
        final Uri uri = source.getUri();
        final boolean playlist = source instanceof HlsMediaSource;
        new Thread(() -> {
            try {
                long length = fetch(uri, playlist);
                handler.post(() -> loaded(load, length, null));
            } catch (IOException e) {
                handler.post(() -> loaded(load, C.TIME_UNSET, new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e)));
            }
        }).start();
    }

    /** Reads a playlist's #EXTINF lines: their sum in ms, or C.TIME_UNSET. */
    private static long fetch(Uri uri, boolean playlist) throws IOException {
        long duration = C.TIME_UNSET;
        // An HTTP error status throws here.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(uri.toString()).openStream(), StandardCharsets.UTF_8))) {
            double seconds = 0;
            // A source that is not HLS is opened but never read, so its duration stays
            // C.TIME_UNSET, whereas ExoPlayer reads it from the media.
            for (String line; playlist && (line = reader.readLine()) != null; ) {
                Matcher segment = EXTINF.matcher(line);
                if (segment.lookingAt()) {
                    seconds += Double.parseDouble(segment.group(1));
                    duration = Math.round(seconds * 1000);
                }
            }
        }
        return duration;
    }

    /** Drops the result of a fetch that a newer prepare or stop replaced. */
    private void loaded(int load, long length, ExoPlaybackException error) {
        if (load != loads) {
            return;
        }
        if (error != null) {
            for (EventListener l : listeners) {
                l.onPlayerError(error);
            }
            setPlaybackState(STATE_IDLE);
            return;
        }
        duration = length;
        setPlaybackState(STATE_READY);
        // Reported although nothing is drawn, so views covering the surface until then are hidden.
        if (textureView != null) {
            for (VideoListener l : videoListeners) {
                l.onRenderedFirstFrame();
            }
        }
    }

    private boolean playing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Adds the time played since the last call to the position, up to the duration. */
    private void moveOn() {
        long now = SystemClock.elapsedRealtime();
        if (playing()) {
            position += now - positionAt;
            if (duration != C.TIME_UNSET) {
                position = Math.min(position, duration);
            }
        }
        positionAt = now;
    }

    /** Plays on to the duration: the end is due once the rest of it has passed. */
    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playing() && duration != C.TIME_UNSET) {
            handler.postDelayed(end, duration - position);
        }
    }

    private void setPlaybackState(int state) {
        if (state != playbackState) {
            moveOn();
            playbackState = state;
            scheduleEnd();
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
            moveOn();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            notifyState();
        }
    }

    @Override
    public long getCurrentPosition() {
        moveOn();
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** A seek from the end makes the player ready again. */
    @Override
    public void seekTo(long positionMs) {
        moveOn();
        position = positionMs;
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    /** Drops the source and a fetch still running; prepare is needed again. */
    @Override
    public void stop() {
        loads++;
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
