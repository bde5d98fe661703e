package com.obdaro.mlndata.content;

import com.obdaro.mlndata.ContentWarden;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Where an app's settings, categories and articles come from.
 */
public interface ContentSource {

    Observable<Map<String, String>> getSettings(String appId, ContentWarden.AppType appType);

    Observable<List<Category>> getCategories(String appId, ContentWarden.AppType appType);

    Observable<Article> getContent(FeedPathProvider provider);
}
