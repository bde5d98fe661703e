package com.obdaro.android.mln.articles.web;

import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.FeedPathProvider;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.testing.StubContent;
import com.google.common.collect.Iterables;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ArticleTemplateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentRetriever content;
    private Subcategory stream, local;
    private Article article;

    @Before
    public void load() throws Exception {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(context));
        StubContent.load(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        content = MobileLocalNews.getContentRetriever();
        List<Subcategory> news = content.getCategories().iterator().next().getSubcategories();
        stream = news.get(0);
        local = news.get(1);
        article = content.getContent(local).toBlocking().first();
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void loadedTemplateFillsTheArticlePage() {
        ArticleTemplate template = MobileLocalNews.getArticleTemplate();
        String page = template.getDisplayableContent(local, article, context);
        assertTrue(page, page.contains("<body class=\"article\">"));
        assertTrue(page, page.contains("<script>var application={\"colorHex\":\"#1565C0\",\"darkMode\":true,"
                + "\"textSize\":1,\"supportsNativeAudio\":true,\"appCached\":false,\"appId\":\"2215\","
                + "\"appName\":\"Earthquake\",\"appVersion\":\"v4.27.0.5\"};\n var ad_options=null;\n var article="
                + article.getRawJson() + ";\n</script>"));
        assertTrue(template.getDisplayableContent(stream, article, context).contains("<body class=\"stream\">"));
    }

    @Test
    public void withoutAStreamSubcategoryOnlyTheArticleTemplateLoads() throws Exception {
        ContentRetriever noStream = new ContentRetriever() {
            public Iterable<Category> getCategories() {
                return Iterables.skip(content.getCategories(), 1);
            }

            public Observable<Article> getContent(FeedPathProvider provider) {
                return content.getContent(provider);
            }
        };
        ArticleTemplate template = ArticleTemplate.createInstance(MobileLocalNews.getNetworkService(),
                MobileLocalNews.getSettingRetriever(), noStream).toBlocking().single();
        assertTrue(template.getDisplayableContent(local, article, context).contains("<body class=\"article\">"));
        try {
            template.getDisplayableContent(stream, article, context);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
