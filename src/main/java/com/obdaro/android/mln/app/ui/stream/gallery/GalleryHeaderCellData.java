/*
 * Snapshots the header fields of a gallery article at creation: guid, title, publish epoch, share
 * data and the image count passed in, along with whether a divider goes above it.
 * GalleryHeaderViewHolder reads these to render the header, and the guid doubles as the stream id.
 * getShare and getShareData return the same object, the latter for the Shareable interface.
 */
package com.obdaro.android.mln.app.ui.stream.gallery;

import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.impl.Shareable;
import com.obdaro.mlndata.content.utility.Articles;
import com.ixrotor.android.mln.streams.adapter.StreamData;

/**
 * The header above a gallery article's images.
 */
public class GalleryHeaderCellData implements StreamData, Shareable {
    private final String guid;
    private final String title;
    private final Long pubEpoch;
    private final int imageCount;
    private final boolean notFirst;
    private final Share share;

    /**
     * Private so every instance comes through newInstance, which takes all article fields from one
     * article.
     */
    private GalleryHeaderCellData(String guid, String title, Long pubEpoch, int imageCount, boolean notFirst, Share share) {
        this.guid = guid;
        this.title = title;
        this.pubEpoch = pubEpoch;
        this.imageCount = imageCount;
        this.notFirst = notFirst;
        this.share = share;
    }

    /**
     * @param notFirst true for every article but the stream's first, whose header has no divider above
     */
    public static GalleryHeaderCellData newInstance(Article article, int imageCount, boolean notFirst) {
        // imageCount is taken as given rather than counted from the article, so the caller decides
        // which images the header reports.
        return new GalleryHeaderCellData(article.getGuid(), article.getTitle(), article.getPubEpoch(), imageCount,
                notFirst, Articles.getShareData(article));
    }

    public String getGuid() {
        return guid;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Long getPubEpoch() {
        return pubEpoch;
    }

    public int getImageCount() {
        return imageCount;
    }

    public boolean isNotFirst() {
        return notFirst;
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
        // Equal to the article's guid, while GalleryImageData uses image urls as ids.
        return guid;
    }
}
