/*
 * Checks the event factory taken from the existing session. View events name their screen as
 * category / subcategory / item, where the item is the article's title, else its link, else
 * Unknown. Creation rejects null content with NullPointerException, with two exceptions. A null
 * media type becomes the Unknown action, and internal events keep a null action and label.
 */
package com.obdaro.android.mln.session.events;

import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsEvent;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsScreen;
import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.data.SubcategoryData;
import com.obdaro.mlndata.content.impl.BaseArticle;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.testing.StubContent;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class MLNEventFactoryTest {

    private final MLNEventFactory factory = MLNSession.getExistingInstance(RuntimeEnvironment.getApplication()).getEventFactory();
    /**
     * A one-category fixture built from JSON. Its subcategory Top, id 101, supplies the middle
     * part of every screen name checked below.
     */
    private final Category news = new Category("100", "News", Category.TYPE_STANDARD, DataUtils.gson().<List<SubcategoryData>>fromJson(
            "[{\"id\":\"101\",\"name\":\"Top\",\"type\":\"ARTICLE_STREAM\"}]", new TypeToken<List<SubcategoryData>>() {}.getType()));
    private final Subcategory top = news.getSubcategories().get(0);

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    /**
     * Builds an article with only its title and link set, either of which may be null. The content
     * is empty.
     */
    private static Article article(String title, String link) {
        return BaseArticle.builder().title(title).link(link).content("").build();
    }

    /**
     * View events are screens, so the cast exposes the screen name under test.
     */
    private static String screen(Event event) {
        return ((GoogleAnalyticsScreen) event).getScreenName();
    }

    @Test
    public void viewedItemIsNamedByTitleThenLinkThenUnknown() {
        assertEquals("News / Top / T", screen(factory.createArticleViewEvent(news, top, article("T", "L"))));
        assertEquals("News / Top / L", screen(factory.createArticleViewEvent(news, top, article(null, "L"))));
        assertEquals("News / Top / Unknown", screen(factory.createArticleViewEvent(news, top, article(null, null))));
        // Video and slideshow views follow the same title, then link, then Unknown fallback.
        assertEquals("News / Top / L", screen(factory.createVideoViewEvent(news, top, article(null, "L"))));
        assertEquals("News / Top / Unknown", screen(factory.createImageSlideshowViewEvent(news, top, article(null, null))));
    }

    @Test
    public void missingContentIsRejectedExceptForMediaTypeAndInternalEvents() {
        assertThrows(NullPointerException.class, () -> factory.createCategoryOpenEvent(null));
        assertThrows(NullPointerException.class, () -> factory.createArticleViewEvent(news, top, null));
        assertThrows(NullPointerException.class, () -> factory.createMediaOpen("News", null, MediaItem.MediaType.IMAGE, "s"));
        // A null in the last place of the four-argument video overload is rejected too.
        assertThrows(NullPointerException.class, () -> factory.createVideoViewEvent(news, top, "t", null));

        // The label joins category, subcategory and the last argument with " / ".
        GoogleAnalyticsEvent media = (GoogleAnalyticsEvent) factory.createMediaOpen("News", "Top", null, "s");
        assertEquals("Unknown", media.getEventAction());
        assertEquals("News / Top / s", media.getEventLabel());
        GoogleAnalyticsEvent internal = (GoogleAnalyticsEvent) factory.createInternalEvent(null, null);
        assertNull(internal.getEventAction());
        assertNull(internal.getEventLabel());
    }
}
