/*
 * Loads an app's settings and category list from a ContentSource in parallel and keeps them as
 * immutable snapshots. Category and setting lookups are then answered from memory, while article
 * requests go on to the same source. A warden exists only after createForApp has succeeded, so its
 * getters never wait on loading.
 */
package com.obdaro.mlndata;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.ContentSource;
import com.obdaro.mlndata.content.FeedPathProvider;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Holds one app's settings and categories, loaded together, and reads articles from its source.
 */
public class ContentWarden implements ContentRetriever, SettingRetriever {

    public enum AppType {
        ANDROID
    }

    private final ContentSource source;
    private final Map<String, String> settings;
    private final List<Category> categories;

    private ContentWarden(ContentSource source, Map<String, String> settings, List<Category> categories) {
        this.source = source;
        // Guava's copyOf makes immutable copies and throws NullPointerException on a null key,
        // value or list entry, so a source supplying any of these fails warden creation.
        this.settings = ImmutableMap.copyOf(settings);
        this.categories = ImmutableList.copyOf(categories);
    }

    /**
     * Emits one warden once both the settings and the categories of the app have loaded; a failure
     * of either is the warden's error.
     */
    public static Observable<ContentWarden> createForApp(final ContentSource source, String appId, AppType appType) {
        // zip pairs the emissions of the two streams in order and completes with the shorter one.
        // If either source completes without emitting, no warden is emitted.
        return Observable.zip(source.getSettings(appId, appType), source.getCategories(appId, appType),
                (settings, categories) -> new ContentWarden(source, settings, categories));
    }

    @Override
    public Iterable<Category> getCategories() {
        return categories;
    }

    @Override
    public Observable<Article> getContent(FeedPathProvider provider) {
        return source.getContent(provider);
    }

    @Override
    public Optional<String> getSettingForKey(String key) {
        // A key that is not set gives absent.
        return Optional.fromNullable(settings.get(key));
    }
}
