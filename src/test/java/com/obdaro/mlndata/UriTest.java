/*
 * Checks the app's own URIs. Nav and jump URIs survive a round trip through their string form and
 * resolve to subcategories, categories and articles through a content retriever. A URI can pick
 * media by index, and any text that is not such a URI parses to absent. The test also checks the
 * Kotlin extension filters over categories, subcategories and articles. CATEGORIES is a fixed
 * two-category tree, and RETRIEVER answers each feed with one fixture article.
 */
package com.obdaro.mlndata;

import com.obdaro.android.tools.data.DataUtils;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.FeedPathProvider;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.content.data.CategoryData;
import com.obdaro.mlndata.content.impl.MediaItem;
import com.obdaro.mlndata.network.CategoryConverter;
import com.obdaro.mlndata.uri.MlnJumpUri;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.google.common.collect.ImmutableList;
import com.google.gson.reflect.TypeToken;
import com.ixrotor.android.mln.content.ContentExtensionsKt;

import java.util.List;

import org.junit.Test;

import kotlin.sequences.SequencesKt;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UriTest {

    /**
     * Two categories: News, type 1, with Top 11 and Video 12, and Alerts, type 5, with Push 21.
     * The converter runs with no filters, so all of them are kept.
     */
    static final List<Category> CATEGORIES = new CategoryConverter.Builder().build().convert(DataUtils.gson().fromJson(
            ("[{'id':'1','name':'News','type':1,'subcategories':[{'id':'11','name':'Top','type':'ARTICLE_STREAM'},"
                    + "{'id':'12','name':'Video','type':'VIDEO'}]},"
                    + "{'id':'2','name':'Alerts','type':5,'subcategories':[{'id':'21','name':'Push','type':'PUSH'}]}]")
                    .replace('\'', '"'), new TypeToken<List<CategoryData>>() {}.getType()));

    /**
     * getContent returns one article whose guid is the subcategory id plus ab. So feed 12 yields
     * 12ab and feed 11 yields 11ab.
     */
    static final ContentRetriever RETRIEVER = new ContentRetriever() {
        @Override
        public Iterable<Category> getCategories() {
            return CATEGORIES;
        }

        @Override
        public Observable<Article> getContent(FeedPathProvider provider) {
            String guid = ((Subcategory) provider).getId() + "ab";
            return Observable.just(ArticleTest.parse(ArticleTest.JSON.replace("a1b2c3d4", guid)));
        }
    };

    @Test
    public void uriRoundTripsAndResolves() {
        // A nav URI holds the category id, the subcategory id and the article guid.
        MlnUri nav = new MlnNavUri("1", "12", "12ab");
        assertEquals(nav, MlnUris.tryParseUri(nav.asStringUrl()).get());
        MlnUri jump = new MlnJumpUri(SubcategoryType.PUSH);
        assertEquals(jump, MlnUris.tryParseUri(jump.asStringUrl()).get());

        // Subcategory 12 of the nav URI is Video, and its guid matches the article that the
        // retriever returns for that feed.
        assertEquals("Video", MlnUris.getSubcategory(RETRIEVER, nav).first().get().getName());
        assertEquals("12ab", MlnUris.getArticle(RETRIEVER, nav).toBlocking().single().getGuid());
        // A jump URI names only a subcategory type. Resolving it finds Alerts, the category that
        // holds a PUSH subcategory, and that subcategory is 21.
        assertEquals("Alerts", SequencesKt.first(ContentExtensionsKt.resolveCategory(RETRIEVER, jump)).getName());
        assertEquals("21", MlnUris.getSubcategory(RETRIEVER, jump).first().get().getId());
        // With only a category and a subcategory given, the article stream is empty even though
        // feed 11 has an article.
        assertTrue(MlnUris.getArticle(RETRIEVER, new MlnNavUri("1", "11")).isEmpty().toBlocking().single());
    }

    @Test
    public void mediaIndexPicksTheArticlesItem() {
        // The fourth path part is a media index counted from zero. Index 1 picks the fixture's
        // second media item, the video, and 7 lies past its three items, so nothing matches.
        MlnUri uri = MlnUris.tryParseUri("mln://nav/1/12/12ab/1").get();
        Article article = ArticleTest.parse(ArticleTest.JSON);
        assertEquals(MediaItem.MediaType.VIDEO, uri.getMediaFilter().getMedia(article).iterator().next().getType());
        assertFalse(MlnUris.tryParseUri("mln://nav/1/12/12ab/7").get().getMediaFilter().getMedia(article).iterator().hasNext());
    }

    @Test
    public void textThatIsNoUriGivesAbsent() {
        // null, empty text, a foreign scheme, too few parts, an empty part, an unknown jump type,
        // an index that is not a number and an unknown host all give absent.
        for (String text : new String[]{null, "", "http://news.example/1", "mln://nav/1", "mln://nav//2",
                "mln://jump/NOPE", "mln://nav/1/2/g/x", "mln://other/1/2"}) {
            assertFalse(text, MlnUris.tryParseUri(text).isPresent());
        }
    }

    @Test
    public void extensionFiltersPickMatches() {
        // filterType over subcategories keeps those of the given types, in tree order.
        List<Subcategory> subcategories = SequencesKt.toList(ContentExtensionsKt.filterType(
                ContentExtensionsKt.toSubcategories(CATEGORIES), SubcategoryType.VIDEO, SubcategoryType.PUSH));
        assertEquals(ImmutableList.of("12", "21"), ImmutableList.of(subcategories.get(0).getId(), subcategories.get(1).getId()));
        // Over categories the filter takes int types: 5 matches only Alerts, and passing no types
        // matches nothing.
        assertEquals(1, SequencesKt.count(ContentExtensionsKt.filterType(SequencesKt.asSequence(CATEGORIES.iterator()), 5)));
        assertEquals(0, SequencesKt.count(ContentExtensionsKt.filterType(SequencesKt.asSequence(CATEGORIES.iterator()))));

        Article article = ArticleTest.parse(ArticleTest.JSON);
        // filterNewerThan is strict: the article's publish time passes a bound one millisecond
        // earlier but not an equal one.
        assertEquals(1, SequencesKt.count(ContentExtensionsKt.filterNewerThan(SequencesKt.sequenceOf(article), 1765799999999L)));
        assertEquals(0, SequencesKt.count(ContentExtensionsKt.filterNewerThan(SequencesKt.sequenceOf(article), 1765800000000L)));
        // toMediaItems takes each article's items of the given type, and the fixture has one
        // video.
        assertEquals(1, SequencesKt.count(ContentExtensionsKt.toMediaItems(SequencesKt.sequenceOf(article), MediaItem.MediaType.VIDEO)));
    }
}
