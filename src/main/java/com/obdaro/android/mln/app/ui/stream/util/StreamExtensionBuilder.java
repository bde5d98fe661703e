/*
 * A chainable builder for a stream's cell map. Each method registers one StreamData class with the
 * ViewHolderFactory that renders it, and createExtensions snapshots the result. The map is keyed
 * by data class, so each data type has exactly one holder factory, and the map keeps the order of
 * registration.
 */
package com.obdaro.android.mln.app.ui.stream.util;

import com.obdaro.android.mln.app.ui.stream.content.ArticleCellData;
import com.obdaro.android.mln.app.ui.stream.content.ArticleViewHolder;
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderCellData;
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryHeaderViewHolder;
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageData;
import com.obdaro.android.mln.app.ui.stream.gallery.GalleryImageViewHolder;
import com.obdaro.android.mln.app.ui.stream.video.VideoData;
import com.obdaro.android.mln.app.ui.stream.video.VideoViewHolder;
import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the cells a stream shows: each data class with the factory of the holders that show it.
 */
public class StreamExtensionBuilder {
    /**
     * LinkedHashMap keeps the order in which cells were added. Adding the same data class again
     * swaps its factory but keeps its first position.
     */
    private final Map<Class<? extends StreamData>, ViewHolderFactory<?>> cells = new LinkedHashMap<>();
    // Whether the stream takes ads; ads are a stand-in that serves none, so nothing reads it.
    private boolean streamAds;

    public StreamExtensionBuilder articleCells() {
        return add(ArticleCellData.class, ArticleViewHolder.ARTICLE_FACTORY);
    }

    public StreamExtensionBuilder imageTeaseCells() {
        // This is a separate key from ArticleCellData, so image teases map to their own factory
        // even though both factories come from ArticleViewHolder.
        return add(ArticleCellData.ImageTease.class, ArticleViewHolder.IMAGE_TEASE_FACTORY);
    }

    public StreamExtensionBuilder imageCell() {
        return add(GalleryImageData.class, GalleryImageViewHolder.FACTORY);
    }

    public StreamExtensionBuilder headerCell() {
        return add(GalleryHeaderCellData.class, GalleryHeaderViewHolder.FACTORY);
    }

    public StreamExtensionBuilder videoCell() {
        return add(VideoData.class, VideoViewHolder.getFACTORY());
    }

    public StreamExtensionBuilder streamAds(boolean streamAds) {
        this.streamAds = streamAds;
        return this;
    }

    public Map<Class<? extends StreamData>, ViewHolderFactory<?>> createExtensions() {
        // The map is copied and then wrapped read-only. Later calls on this builder do not change
        // a map already handed out, and callers cannot change it either.
        return Collections.unmodifiableMap(new LinkedHashMap<>(cells));
    }

    private StreamExtensionBuilder add(Class<? extends StreamData> dataType, ViewHolderFactory<?> factory) {
        cells.put(dataType, factory);
        return this;
    }
}
