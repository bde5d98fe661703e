/*
 * Read side of an app's content. Categories come back at once, while articles arrive
 * asynchronously as an Observable built from a feed path provider such as a Subcategory.
 */
package com.obdaro.mlndata;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.FeedPathProvider;

import rx.Observable;

/**
 * Gives the app's categories and the articles behind a feed path provider.
 */
public interface ContentRetriever {

    Iterable<Category> getCategories();

    /**
     * Emits the provider's articles in feed order, its paths one after another.
     */
    Observable<Article> getContent(FeedPathProvider provider);
}
