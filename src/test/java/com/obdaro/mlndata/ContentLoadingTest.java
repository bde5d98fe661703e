/*
 * Loads content from the stub server through the real network client and content source into a
 * content warden, once for each test. It checks the category converter's filters, setting lookup,
 * one feed's articles and the error from a failed fetch. StubContent.serve starts the server once
 * for the whole class, and load blocks until the warden for the given app id exists.
 */
package com.obdaro.mlndata;

import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.utility.Categories;
import com.obdaro.mlndata.network.CategoryConverter;
import com.obdaro.mlndata.network.MlnContentSource;
import com.obdaro.mlndata.network.OkHttpNetworkClient;
import com.obdaro.mlndata.network.OkNetwork;
import com.obdaro.testing.StubContent;
import com.google.common.collect.FluentIterable;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// Robolectric because RxJava reads the Android platform version when Android classes are present
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentLoadingTest {
    /**
     * One client shared by every load in the class.
     */
    private static final OkNetwork NETWORK = new OkHttpNetworkClient(new OkHttpClient());

    @BeforeClass
    public static void serve() throws Exception {
        StubContent.serve();
    }

    /**
     * createForApp emits one warden. single() blocks for it and rethrows a failed stream as a
     * RuntimeException, which the failed-fetch test relies on.
     */
    private static ContentWarden load(CategoryConverter converter, String appId) {
        return ContentWarden.createForApp(new MlnContentSource(NETWORK, converter), appId, ContentWarden.AppType.ANDROID)
                .toBlocking().single();
    }

    /**
     * Maps any content elements to their ids in order, for comparing lists.
     */
    private static List<String> ids(Iterable<? extends com.obdaro.mlndata.content.ContentStructureElement> elements) {
        return FluentIterable.from(elements).transform(e -> e.getId()).toList();
    }

    @Test
    public void wardenHoldsFilteredCategoriesSettingsAndArticles() {
        // All filters are on for android, but radar is not filtered. Six of the eight categories
        // survive.
        ContentWarden warden = load(new CategoryConverter.Builder().filterDead(true).filterEmpty(true)
                .filterDeviceTypes("android").filterUnknown(true).filterUnsupportedRadar(false).build(), "2215");

        assertEquals(List.of("100", "200", "300", "400", "500", "600"), ids(warden.getCategories()));
        assertTrue(warden.getSettingForKey("ARTICLE_HTML_TEMPLATE_URL").get().endsWith("/templates/article.html"));
        assertFalse(warden.getSettingForKey("NO_SUCH_KEY").isPresent());

        Subcategory top = warden.getCategories().iterator().next().getSubcategories().get(0);
        // toList gathers the first feed's articles. There are five, and the fifth has order 4,
        // matching its position.
        List<Article> articles = warden.getContent(top).toList().toBlocking().single();
        assertEquals(5, articles.size());
        assertEquals("4d1e9a07c3", articles.get(0).getGuid());
        assertEquals(4, (int) articles.get(4).getOrder());
    }

    @Test
    public void converterFiltersAsItsBuilderSays() {
        ContentWarden all = load(new CategoryConverter.Builder().build(), "2215");
        // With no filters, all eight categories and 16 subcategories come through.
        assertEquals(List.of("100", "200", "300", "400", "500", "600", "700", "800"), ids(all.getCategories()));
        assertEquals(16, FluentIterable.from(all.getCategories()).transformAndConcat(Categories.TO_SUBCATS).size());

        // Filtering unknown types and unsupported radar for the ios device type leaves weather
        // with 201 and 203, and category 600 with 601 to 603. Category 800 is kept because the
        // dead and empty filters stay off.
        ContentWarden filtered = load(new CategoryConverter.Builder().filterUnknown(true).filterUnsupportedRadar(true)
                .filterDeviceTypes("ios").build(), "2215");
        Category weather = FluentIterable.from(filtered.getCategories()).firstMatch(c -> c.getId().equals("200")).get();
        assertEquals(List.of("201", "203"), ids(weather.getSubcategories()));
        assertEquals(List.of("601", "602", "603"),
                ids(FluentIterable.from(filtered.getCategories()).firstMatch(c -> c.getId().equals("600")).get().getSubcategories()));
        assertTrue(ids(filtered.getCategories()).contains("800"));
    }

    @Test
    public void failedFetchIsAnError() {
        try {
            // The server answers app 9999 with HTTP 404, and the blocking single rethrows this
            // with a cause that names the status.
            load(new CategoryConverter.Builder().build(), "9999");
            fail();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("HTTP 404"));
        }
    }
}
