/*
 * Decides which stream cell, if any, an article becomes. convert first drops articles whose click
 * action the cells could not follow, then walks the article's display types in order and returns
 * the first one whose cell data class is a key in the extensions map given at construction. The
 * map is only checked for keys; its factories are not used here.
 */
package com.obdaro.android.mln.app.ui.stream.content;

import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.content.impl.DisplayType;
import com.google.common.base.Strings;
import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.ViewHolderFactory;

import java.util.Map;

/**
 * Turns articles into the data of the stream's cells.
 */
public class ContentStreamConverter {
    /**
     * Keyed by cell data class: registering ArticleCellData.class enables article cells and
     * ArticleCellData.ImageTease.class enables image tease cells.
     */
    private final Map<Class<? extends StreamData>, ViewHolderFactory<?>> extensions;

    public ContentStreamConverter(Map<Class<? extends StreamData>, ViewHolderFactory<?>> extensions) {
        this.extensions = extensions;
    }

    /**
     * @return the data of the cell for the first of the article's display types that a registered
     * cell renders (ARTICLE: the article cell; IMAGE_TEASE, SLIDESHOW: the image tease cell), or
     * null when none does or the cells cannot follow the article's click action
     */
    @Nullable
    public StreamData convert(@Nullable Subcategory subcategory, Article article) {
        if (!canFollow(article)) {
            return null;
        }
        // Order matters: with display types [SLIDESHOW, ARTICLE] and both classes registered,
        // SLIDESHOW comes first and yields an image tease; with only ArticleCellData registered,
        // the loop moves on and returns an article cell.
        for (DisplayType type : article.getDisplayTypes()) {
            if (type == DisplayType.ARTICLE && extensions.containsKey(ArticleCellData.class)) {
                return new ArticleCellData(subcategory, article);
            }
            if ((type == DisplayType.IMAGE_TEASE || type == DisplayType.SLIDESHOW)
                    && extensions.containsKey(ArticleCellData.ImageTease.class)) {
                return new ArticleCellData.ImageTease(subcategory, article);
            }
        }
        // Also reached when the article has no display types.
        return null;
    }

    /**
     * A URL action needs a url, GALLERY an image and VIDEO a video of the article.
     */
    private static boolean canFollow(Article article) {
        ClickAction action = article.getClickAction();
        switch (action.getType()) {
            case URL:
                return !Strings.isNullOrEmpty(action.getUrl());
            case GALLERY:
                return article.hasImage();
            case VIDEO:
                return article.hasVideoMedia();
            default:
                // ARTICLE and every other type pass here; ArticleViewHolder.open still needs a
                // subcategory for ARTICLE, so such a cell can show yet open nothing.
                return true;
        }
    }
}
