/*
 * Base class for app-content uris. Subclasses supply category and subcategory filters and a string
 * form, and may add article and media filters. MlnUris applies the filters in order: category,
 * subcategory, then article. equals, hashCode and toString all come from asStringUrl, so uris of
 * different subclasses are equal when they produce the same text.
 */
package com.obdaro.mlndata.uri;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaItem;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import rx.functions.Func1;

/**
 * A place in the app's content. Its filters pick the category, subcategory, article and media it
 * points at; two uris are equal when their string forms are.
 */
public abstract class MlnUri implements Serializable {
    /**
     * The prefix of every string form; tryParseUri rejects any text without it.
     */
    static final String SCHEME = "mln://";

    public abstract Func1<Category, Boolean> getCategoryFilter();

    public abstract Func1<Subcategory, Boolean> getSubcategoryFilter();

    /**
     * @return null when the uri names no article
     */
    @Nullable
    public Func1<Article, Boolean> getArticleFilter() {
        return null;
    }

    /**
     * @return null when the uri names no media
     */
    @Nullable
    public MediaFilter getMediaFilter() {
        return null;
    }

    /**
     * @return the string form, which MlnUris.tryParseUri reads back
     */
    public abstract String asStringUrl();

    @Override
    public boolean equals(Object other) {
        // asStringUrl is rebuilt on every call, so equals and hashCode depend only on what it
        // returns from the fields.
        return other instanceof MlnUri && asStringUrl().equals(((MlnUri) other).asStringUrl());
    }

    @Override
    public int hashCode() {
        return asStringUrl().hashCode();
    }

    @Override
    public String toString() {
        return asStringUrl();
    }

    public interface MediaFilter {
        /**
         * Returns the media items the uri picks from an article; MlnNavUri's version gives at most
         * one.
         */
        Iterable<MediaItem> getMedia(Article article);
    }
}
