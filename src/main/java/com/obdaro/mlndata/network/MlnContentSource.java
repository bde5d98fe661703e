/*
 * Implements ContentSource over OkNetwork. Settings and categories are fetched from files for each
 * app and parsed with the shared Gson, and categories then pass through the injected
 * CategoryConverter. Feeds are fetched one path after another and split into articles. Each
 * article keeps its index, path, feed version and raw JSON. Nothing is fetched until a returned
 * Observable is subscribed, as OkNetwork.getUrl promises.
 */
package com.obdaro.mlndata.network;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.ContentWarden;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.ContentSource;
import com.obdaro.mlndata.content.FeedPathProvider;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.CategoryData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.impl.BaseArticle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import rx.Observable;

/**
 * Reads an app's settings, categories and feeds from the content service at
 * BuildConfig.CONTENT_URL: apps/{appId}/settings.json, apps/{appId}/categories.json, and each
 * feed path, a JSON object holding a version and its articles.
 */
public class MlnContentSource implements ContentSource {
    private static final Logger LOG = Logger.getLogger(MlnContentSource.class.getName());

    private final OkNetwork network;
    private final CategoryConverter converter;

    public MlnContentSource(OkNetwork network, CategoryConverter converter) {
        this.network = network;
        this.converter = converter;
    }

    @Override
    public Observable<Map<String, String>> getSettings(String appId, ContentWarden.AppType appType) {
        // The JSON must be a flat object of strings, which Gson turns into a map from setting name
        // to value.
        return fetch(appId, "settings.json")
                .map(json -> DataUtils.gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {}.getType()));
    }

    @Override
    public Observable<List<Category>> getCategories(String appId, ContentWarden.AppType appType) {
        // The file is a JSON array of categories. The TypeToken keeps the element type, so Gson
        // builds CategoryData objects rather than maps.
        return fetch(appId, "categories.json")
                .map(json -> converter.convert(DataUtils.gson().<List<CategoryData>>fromJson(json, new TypeToken<List<CategoryData>>() {}.getType())));
    }

    @Override
    public Observable<Article> getContent(FeedPathProvider provider) {
        // concatMap keeps the feeds in provider order and starts the next fetch only after the
        // previous feed's articles have been emitted. A failed fetch, or a body that is not a JSON
        // object, ends the whole stream with an error, so later feeds are not read.
        return Observable.from(provider.get())
                .concatMap(path -> network.getUrl(path)
                        .compose(OkNetwork.AS_STRING)
                        .concatMap(json -> Observable.from(readFeed(path, json))));
    }

    private Observable<String> fetch(String appId, String file) {
        // The app id is inserted as it is, and CONTENT_URL must end with a slash for the parts to
        // join. For app id a1, the url is CONTENT_URL followed by apps/a1/settings.json.
        return network.getUrl(BuildConfig.CONTENT_URL + "apps/" + appId + "/" + file).compose(OkNetwork.AS_STRING);
    }

    /**
     * An article the data library rejects is left out; the others keep their place in the feed as
     * their order.
     */
    private static List<Article> readFeed(String path, String json) {
        JsonObject feed = JsonParser.parseString(json).getAsJsonObject();
        // A missing version becomes the empty string, so every article still gets a non-null
        // version.
        String version = feed.has("version") ? feed.get("version").getAsString() : "";
        // getAsJsonArray returns null when the key is absent, and the loop condition then treats
        // the feed as empty.
        JsonArray items = feed.getAsJsonArray("articles");
        List<Article> articles = new ArrayList<>();
        // i is the index in the JSON array, not in the result, so a skipped article leaves a gap.
        // If item 1 of three fails, the others get orders 0 and 2.
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonElement item = items.get(i);
            try {
                ArticleData data = DataUtils.gson().fromJson(item, ArticleData.class);
                // item.toString() writes the element out again, so the raw JSON kept is Gson's
                // compact form of that article.
                articles.add(new BaseArticle(i, path, version, new RawArticleContainer(data, item.toString())));
            } catch (RuntimeException e) {
                LOG.warning("Skipping article " + i + " of " + path + ": " + e.getMessage());
            }
        }
        return articles;
    }
}
