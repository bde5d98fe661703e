/*
 * Holds one gallery image for the stream: the url and description taken from a MediaEntry, the
 * share data passed in, and the subcategory, article and index that place it. The url serves as
 * the stream id, and getShare and getShareData return the same share object, the latter for the
 * Shareable interface.
 */
package com.obdaro.android.mln.app.ui.stream.gallery;

import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaEntry;
import com.obdaro.mlndata.content.impl.Shareable;
import com.ixrotor.android.mln.streams.adapter.StreamData;

/**
 * One image of a gallery article (its index among the article's images), shared as its article.
 */
public class GalleryImageData implements StreamData, Shareable {
    private final String url;
    private final String description;
    private final Share share;
    private final Subcategory subcategory;
    private final Article article;
    private final int index;

    /**
     * Private so every instance comes through newInstance.
     */
    private GalleryImageData(String url, String description, Share share, Subcategory subcategory, Article article, int index) {
        this.url = url;
        this.description = description;
        this.share = share;
        this.subcategory = subcategory;
        this.article = article;
        this.index = index;
    }

    public static GalleryImageData newInstance(MediaEntry entry, @Nullable Share share, @Nullable Subcategory subcategory,
                                               Article article, int index) {
        // The entry is read once here, so later changes to it do not reach this object; share and
        // subcategory may be null.
        return new GalleryImageData(entry.getUrl(), entry.getDescription(), share, subcategory, article, index);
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
    public Subcategory getSubcategory() {
        return subcategory;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Set by the caller and not checked against the article's images.
     */
    public int getIndex() {
        return index;
    }

    @Nullable
    @Override
    public Share getShareData() {
        return share;
    }

    @Override
    public String getId() {
        // Ids repeat when one url appears twice, e.g. the same image in two articles, since
        // neither index nor article is part of the id.
        return url;
    }
}
