/*
 * Names a place by category and subcategory ids, with an optional article guid and media index,
 * and gives MlnUris a filter that matches ids at each level. The ids are URL-encoded in the string
 * form, so a slash inside an id cannot split the path, and tryParseUri decodes them again.
 * Equality follows from MlnUri comparing these string forms.
 */
package com.obdaro.mlndata.uri;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.functions.Func1;

/**
 * Points at a subcategory of a category by id, and optionally at one article of it (by guid) and
 * one media item of that article (by index). String form:
 * mln://nav/{category}/{subcategory}[/{guid}[/{media index}]].
 */
public class MlnNavUri extends MlnUri {
    private final String categoryId;
    private final String subcategoryId;
    private final String articleGuid;
    private final Integer mediaIndex;

    public MlnNavUri(String categoryId, String subcategoryId) {
        this(categoryId, subcategoryId, null, null);
    }

    public MlnNavUri(String categoryId, String subcategoryId, String articleGuid) {
        this(categoryId, subcategoryId, articleGuid, null);
    }

    /**
     * Package-private, so only code in this package, such as tryParseUri, can set a media index.
     */
    MlnNavUri(String categoryId, String subcategoryId, String articleGuid, Integer mediaIndex) {
        this.categoryId = Preconditions.checkNotNull(categoryId);
        this.subcategoryId = Preconditions.checkNotNull(subcategoryId);
        this.articleGuid = articleGuid;
        this.mediaIndex = articleGuid == null ? null : mediaIndex;
    }

    @Override
    public Func1<Category, Boolean> getCategoryFilter() {
        return category -> categoryId.equals(category.getId());
    }

    @Override
    public Func1<Subcategory, Boolean> getSubcategoryFilter() {
        return subcategory -> subcategoryId.equals(subcategory.getId());
    }

    @Override
    public Func1<Article, Boolean> getArticleFilter() {
        // Null tells callers such as MlnUris.getArticle that no article is named. Guids are
        // compared exactly.
        return articleGuid == null ? null : (Func1<Article, Boolean>) article -> articleGuid.equals(article.getGuid());
    }

    /**
     * Picks the article's media item at the uri's index, or nothing when the index is out of range.
     */
    @Override
    public MediaFilter getMediaFilter() {
        return mediaIndex == null ? null : (MediaFilter) article -> {
            List<?> media = article.getMedia();
            // Index example: with three media items, index 2 gives the third item, while 3 or -1
            // give an empty list rather than an exception.
            return mediaIndex >= 0 && mediaIndex < media.size()
                    ? ImmutableList.of(article.getMedia().get(mediaIndex)) : ImmutableList.of();
        };
    }

    @Override
    public String asStringUrl() {
        // URLEncoder uses form encoding, so a slash becomes %2F and a space becomes +, and the
        // URLDecoder in tryParseUri turns both back.
        StringBuilder url = new StringBuilder(SCHEME).append("nav/").append(encode(categoryId)).append('/').append(encode(subcategoryId));
        if (articleGuid != null) {
            url.append('/').append(encode(articleGuid));
            if (mediaIndex != null) {
                url.append('/').append(mediaIndex);
            }
        }
        return url.toString();
    }

    private static String encode(String part) {
        try {
            return URLEncoder.encode(part, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this line is never reached.
            throw new AssertionError(e);
        }
    }
}
