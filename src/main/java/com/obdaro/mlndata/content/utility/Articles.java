/*
 * Static helpers for ordering articles in a stream and building their share data.
 */
package com.obdaro.mlndata.content.utility;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.impl.Shareable;
import com.google.common.base.Strings;

/**
 * Article helpers.
 */
public class Articles {

    /**
     * Stream order: higher priority first, then lower order in the feed, then newer publication first.
     */
    public static int compare(Article first, Article second) {
        // The arguments are swapped so that larger priorities sort first. Priorities 5 and 2 give
        // -1, which puts the 5 ahead.
        int result = Integer.compare(second.getPriority(), first.getPriority());
        if (result == 0) {
            result = Integer.compare(first.getOrder(), second.getOrder());
        }
        if (result == 0) {
            // A missing publication time counts as 0, so an undated article falls behind every
            // dated one that has the same priority and order.
            result = Long.compare(pubEpoch(second), pubEpoch(first));
        }
        return result;
    }

    private static long pubEpoch(Article article) {
        Long epoch = article.getPubEpoch();
        return epoch == null ? 0 : epoch;
    }

    /**
     * @return the article's title and link, or null when it has no link to share
     */
    public static Shareable.Share getShareData(Article article) {
        // An empty link counts as no link. The title may be null.
        return Strings.isNullOrEmpty(article.getLink()) ? null : new Shareable.Share(article.getTitle(), article.getLink());
    }
}
