// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/** An HLS playlist source; only keeps its address. */
public final class HlsMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * ExoPlayer also needs a data source factory.
     */
    public HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
