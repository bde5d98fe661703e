/*
 * Parses a feed article from JSON written with single quotes and checks what the article derives
 * from it. The checks cover media grouped by type, the primary media, the thumbnail, a plain-text
 * summary, the known display types, the first usable click action, type, style and the raw JSON.
 * The article is then turned into a content alert. The parser must reject articles that lack a
 * GUID, have no known display type or no known click action, or use an unknown media class.
 */
package com.obdaro.mlndata;

import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.alerts.ContentAlert;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.data.ArticleData;
import com.obdaro.mlndata.content.data.RawArticleContainer;
import com.obdaro.mlndata.content.impl.BaseArticle;
import com.obdaro.mlndata.content.impl.ClickAction;
import com.obdaro.mlndata.content.impl.DisplayType;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.Locale;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ArticleTest {

    /**
     * parse swaps the single quotes for double quotes. The unknown display type hologram and the
     * unknown click action teleport are meant to be skipped. The uppercase IMAGE class is meant to
     * count as an image.
     */
    static final String JSON = "{'guid':'a1b2c3d4','title':'Storm watch','link':'http://news.example/storm',"
            + "'content':'<p>Snow <b>likely</b></p>','pubDateEpochMs':1765800000000,'priority':2,"
            + "'style':'warning','type':'wx','endDisplay':'2026-12-17T18:00:00-06:00','endAlertDisplay':'soon',"
            + "'displayType':['image_tease','hologram','article'],"
            + "'clickAction':[{'type':'teleport'},{'type':'video','url':'http://news.example/v'}],"
            + "'media':[{'entries':[{'class':'image','url':'http://img/1.png'}]},"
            + "{'entries':[{'class':'video','url':'http://vid/1.m3u8'}]},"
            + "{'entries':[{'class':'IMAGE','url':'http://img/2.png'}]}]}";

    /**
     * The strict text is used both as the parsed data and as the raw JSON the article returns.
     */
    static Article parse(String json) {
        String strict = json.replace('\'', '"');
        ArticleData data = DataUtils.gson().fromJson(strict, ArticleData.class);
        return new BaseArticle(3, "feed", "1", new RawArticleContainer(data, strict));
    }

    @Test
    public void articleJsonParsesAndMakesAnAlert() {
        // The default locale is restored in finally even if parsing throws. Two images are still
        // counted under this locale, which shows that media classes are matched without the
        // default locale's case rules.
        Locale locale = Locale.getDefault();
        // Turkish upper-cases "i" to a dotted capital I.
        Locale.setDefault(new Locale("tr"));
        Article article;
        try {
            article = parse(JSON);
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(2, Iterables.size(article.getMedia(MediaItem.MediaType.IMAGE)));
        assertTrue(article.hasMultipleImages());
        assertEquals(MediaItem.MediaType.VIDEO, article.getPrimaryMediaType());
        assertEquals("http://img/1.png", article.getThumbnailImage());
        // The summary is the content with its HTML tags removed.
        assertEquals("Snow likely", article.getSummary());
        // The unknown hologram entry is dropped and the order of the known types is kept.
        assertEquals(ImmutableList.of(DisplayType.IMAGE_TEASE, DisplayType.ARTICLE), article.getDisplayTypes());
        // teleport is unknown, so the click action is the video one that follows it.
        assertEquals(ClickAction.Type.VIDEO, article.getClickAction().getType());
        assertEquals(Article.Type.WEATHER, article.getType());
        assertEquals(JSON.replace('\'', '"'), article.getRawJson());

        MlnNavUri target = new MlnNavUri("1", "2", article.getGuid());
        ContentAlert alert = ContentAlert.fromArticle(article, target);
        assertEquals("Storm watch", alert.getTitle());
        assertEquals(target, alert.getTargetUri());
        assertEquals(Article.Style.WARNING, alert.getStyle());
        assertEquals(Article.Type.WEATHER, alert.getType());
        assertEquals(ClickAction.Type.VIDEO, alert.getClickAction().getType());
        // The end display is compared in milliseconds, so its zone does not matter. The
        // unparseable end alert display becomes null.
        assertEquals(DateTime.parse("2026-12-17T18:00:00-06:00").getMillis(), alert.getEndDisplay().getMillis());
        assertNull(alert.getEndAlertDisplay());
        // The alert background is the article's first image, the same as its thumbnail.
        assertEquals("http://img/1.png", alert.getBackgroundImage());
        // A builder seeded from an article that has only a guid yields an empty media list, not
        // null.
        assertEquals(ImmutableList.of(), BaseArticle.builder(BaseArticle.builder().guid("g").build()).build().getMedia());
    }

    @Test
    public void rejectsIncompleteArticles() {
        assertRejected(JSON.replace("'guid':'a1b2c3d4',", ""), "without a GUID");
        // Leaving only hologram means no known display type remains. A click action list with no
        // known type is rejected rather than given a default.
        assertRejected(JSON.replace("'image_tease','hologram','article'", "'hologram'"), "without display type");
        assertRejected(JSON.replace("{'type':'video','url':'http://news.example/v'}", "{'type':'poke'}"), "without a clickAction");
        try {
            // An unknown media class raises an IllegalStateException naming the class, not the
            // IllegalArgumentException used for the other cases.
            parse(JSON.replace("'class':'video'", "'class':'smell'"));
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("smell"));
        }
    }

    /**
     * fail gets the reason, so a parse that succeeds wrongly names its case. Only an
     * IllegalArgumentException is caught here, so any other exception escapes and fails the test.
     */
    private static void assertRejected(String json, String reason) {
        try {
            parse(json);
            fail(reason);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}
