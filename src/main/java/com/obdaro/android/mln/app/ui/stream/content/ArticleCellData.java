/*
 * Pairs an article with the possibly null subcategory it was loaded under, for the stream adapter,
 * and uses the article's guid as the cell id. The ImageTease subclass adds nothing but its type,
 * which is the key ContentStreamConverter looks up to choose the image tease cell.
 */
package com.obdaro.android.mln.app.ui.stream.content;

import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Subcategory;
import com.ixrotor.android.mln.streams.adapter.StreamData;

/**
 * An article shown in an article cell, with the subcategory it was loaded for.
 */
public class ArticleCellData implements StreamData {
    /**
     * Null when the article was not loaded under a subcategory; ArticleViewHolder.open then
     * follows only URL actions.
     */
    private final Subcategory subcategory;
    private final Article article;

    public ArticleCellData(@Nullable Subcategory subcategory, Article article) {
        this.subcategory = subcategory;
        this.article = article;
    }

    @Nullable
    public Subcategory getSubcategory() {
        return subcategory;
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public String getId() {
        return article.getGuid();
    }

    /**
     * The same, shown in an image tease cell.
     */
    public static class ImageTease extends ArticleCellData {
        public ImageTease(@Nullable Subcategory subcategory, Article article) {
            super(subcategory, article);
        }
    }
}
