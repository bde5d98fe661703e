// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** A progressive (single file) source; only keeps its address. */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * ExoPlayer also needs a data source factory.
     */
    public ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
