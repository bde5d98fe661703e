package com.obdaro.android.mln.app.ui.stream.gallery;

import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.impl.MediaEntry;
import com.obdaro.mlndata.content.impl.Shareable;
import com.ixrotor.android.mln.streams.adapter.StreamData;

/**
 * One image of a gallery article, shared as its article.
 */
public class GalleryImageData implements StreamData, Shareable {
    private final String url;
    private final String description;
    private final Share share;

    private GalleryImageData(String url, String description, Share share) {
        this.url = url;
        this.description = description;
        this.share = share;
    }

    public static GalleryImageData newInstance(MediaEntry entry, @Nullable Share share) {
        return new GalleryImageData(entry.getUrl(), entry.getDescription(), share);
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public Share getShare() {
        return share;
    }

    @Nullable
    @Override
    public Share getShareData() {
        return share;
    }

    @Override
    public String getId() {
        return url;
    }
}
