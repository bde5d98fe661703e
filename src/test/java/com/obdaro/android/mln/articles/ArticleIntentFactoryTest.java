/*
 * Checks which screen ArticleIntentFactory.getInteractionIntent picks when an article's media item
 * is tapped, or that it gives no intent at all. Setup marks onboarding done, loads the stub
 * content, and takes the first category, its first subcategory and that subcategory's articles.
 * The article helper finds an article by guid, and target reduces the returned optional intent to
 * its component class name, or the word absent.
 */
package com.obdaro.android.mln.articles;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.app.ui.stream.gallery.activities.ImageViewerActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.impl.MediaItem.MediaType;
import com.obdaro.testing.StubContent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArticleIntentFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Category news;
    private Subcategory top;
    private List<Article> articles;

    @Before
    public void load() throws Exception {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(context));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
        news = MobileLocalNews.getContentRetriever().getCategories().iterator().next();
        top = news.getSubcategories().get(0);
        // toList gathers every emitted article into one list, and toBlocking().single() blocks
        // until that list arrives, so each test sees the whole feed.
        articles = MobileLocalNews.getContentRetriever().getContent(top).toList().toBlocking().single();
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    private Article article(String guid) {
        // findFirst().get() throws if no article has this guid, so a changed fixture fails here
        // rather than in an assertion.
        return articles.stream().filter(a -> a.getGuid().equals(guid)).findFirst().get();
    }

    private String target(Article article, MediaType type, int index) {
        return ArticleIntentFactory.getInteractionIntent(context, news, top, article, type, index)
                .transform(i -> i.getComponent().getClassName()).or("absent");
    }

    @Test
    public void typeAndIndexRules() {
        Article storm = article("4d1e9a07c3");
        // For this article only image index 0 yields an intent. A negative index, index 1 and the
        // video type all come back absent, and so does the audio type on another article.
        assertEquals("absent", target(storm, MediaType.IMAGE, -1));
        assertEquals("absent", target(storm, MediaType.IMAGE, 1));
        assertEquals("absent", target(storm, MediaType.VIDEO, 0));
        assertEquals(ImageViewerActivity.class.getName(), target(storm, MediaType.IMAGE, 0));
        assertEquals("absent", target(article("17f6c4a92b"), MediaType.AUDIO, 0));
    }
}
