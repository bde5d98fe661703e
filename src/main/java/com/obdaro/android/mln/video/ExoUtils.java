/*
 * Picks an ExoPlayer media source for a video URL from its extension or path, so HLS playlists and
 * progressive files share one call site.
 */
package com.obdaro.android.mln.video;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.Locale;

public final class ExoUtils {

    private ExoUtils() {
    }

    /**
     * An extension (or, without one, a URL path) ending in m3u8 or m3u gives an HLS source; anything
     * else a progressive one. Example: "https://host/live/index.m3u8" with a null extension is HLS.
     */
    public static MediaSource buildMediaSource(Context context, String url, @Nullable String extension) {
        Uri uri = Uri.parse(url);
        String type = TextUtils.isEmpty(extension) ? uri.getPath() : extension;
        // A null path becomes empty, which leads to a progressive source. Lower-casing with
        // Locale.US makes "M3U8" match whatever the device locale is.
        type = type == null ? "" : type.toLowerCase(Locale.US);
        if (type.endsWith("m3u8") || type.endsWith("m3u")) {
            return new HlsMediaSource(uri);
        }
        return new ExtractorMediaSource(uri);
    }
}
