/*
 * Parses string forms back into MlnNavUri or MlnJumpUri, and resolves a uri in stages against a
 * ContentRetriever. Categories are picked by the uri's category filter, their subcategories are
 * flattened and filtered, and then the first subcategory's content is searched for the article.
 * The FluentIterable results are lazy, so the filters run each time the results are iterated.
 */
package com.obdaro.mlndata.uri;

import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.content.utility.Categories;
import com.obdaro.mlndata.utils.RxDataUtils;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import rx.Observable;
import rx.functions.Func1;

/**
 * Reads uris from their string form and resolves them against loaded content.
 */
public class MlnUris {

    /**
     * @return the uri of a string made by asStringUrl, or absent for null or any other text
     */
    public static Optional<MlnUri> tryParseUri(String text) {
        if (text == null || !text.startsWith(MlnUri.SCHEME)) {
            return Optional.absent();
        }
        String[] parts = text.substring(MlnUri.SCHEME.length()).split("/", -1);
        try {
            if ("nav".equals(parts[0]) && parts.length >= 3 && parts.length <= 5
                    && !parts[1].isEmpty() && !parts[2].isEmpty()) {
                // An empty guid part means no article, and the constructor then drops any media
                // index as well.
                String guid = parts.length > 3 && !parts[3].isEmpty() ? decode(parts[3]) : null;
                // Present only with five parts. A sign is accepted, so -1 parses and then selects
                // no media.
                Integer mediaIndex = parts.length > 4 ? Integer.valueOf(parts[4]) : null;
                return Optional.<MlnUri>of(new MlnNavUri(decode(parts[1]), decode(parts[2]), guid, mediaIndex));
            } else if ("jump".equals(parts[0]) && parts.length == 2) {
                // The type must match an enum name exactly, letter case included, as asStringUrl
                // writes it.
                return Optional.<MlnUri>of(new MlnJumpUri(SubcategoryType.valueOf(parts[1])));
            }
        } catch (IllegalArgumentException e) {
            // an unknown type, a bad index or a bad escape is no uri
        }
        return Optional.absent();
    }

    public static FluentIterable<Category> getCategory(ContentRetriever content, MlnUri uri) {
        return FluentIterable.from(content.getCategories())
                .filter(RxDataUtils.filterAsPredicate(uri.getCategoryFilter()));
    }

    public static FluentIterable<Subcategory> getSubcategory(ContentRetriever content, MlnUri uri) {
        return getCategory(content, uri)
                .transformAndConcat(Categories.TO_SUBCATS)
                .filter(RxDataUtils.filterAsPredicate(uri.getSubcategoryFilter()));
    }

    /**
     * Emits the uri's article from the first matching subcategory's content, or nothing when the
     * uri names no article or it is not found.
     */
    public static Observable<Article> getArticle(ContentRetriever content, MlnUri uri) {
        Func1<Article, Boolean> articleFilter = uri.getArticleFilter();
        Optional<Subcategory> subcategory = getSubcategory(content, uri).first();
        // getContent is called only when there is both an article filter and a matching
        // subcategory.
        if (articleFilter == null || !subcategory.isPresent()) {
            return Observable.empty();
        }
        // take(1) stops at the first match, so later duplicates of a guid are ignored. Only the
        // first matching subcategory is searched, even if another one also holds the article.
        return content.getContent(subcategory.get()).filter(articleFilter).take(1);
    }

    /**
     * Reverses MlnNavUri's form encoding: %2F becomes a slash and + becomes a space.
     */
    private static String decode(String part) {
        try {
            return URLDecoder.decode(part, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
