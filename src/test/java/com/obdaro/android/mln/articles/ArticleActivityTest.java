/*
 * Checks that tapping an article cell in the mixed stream opens ArticleActivity, which loads the
 * article into its HTML template. The test loads stub content, opens category 100/101 and taps
 * cell 1, then builds the activity from the started intent. It reads what the shadow WebView was
 * given: the template base URL, the body class and an inline script. That script holds the
 * application settings and the raw JSON of the tapped article.
 */
package com.obdaro.android.mln.articles;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.app.ui.stream.content.ArticleCellData;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.categoryviewer.MixedStreamFragment;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.obdaro.testing.StreamPages.count;
import static com.obdaro.testing.StreamPages.data;
import static com.obdaro.testing.StreamPages.list;
import static com.obdaro.testing.StreamPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void tappedArticleCellOpensTheArticleInItsTemplate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(app));
        // Onboarding and stub content are set up before the category screen is built.
        StubContent.load(new Intent(Intent.ACTION_MAIN));
        ViewCategoryActivity category = Robolectric.buildActivity(ViewCategoryActivity.class,
                ViewCategoryActivity.newIntent(app, new MlnNavUri("100", "101"))).setup().get();
        MixedStreamFragment stream = page(category, MixedStreamFragment.class, f -> count(f) > 0);
        // Cell 1 is the one that opens the article, and its data supplies the expected JSON.
        list(stream).findViewHolderForAdapterPosition(1).itemView.performClick();

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        // The WebView is the first child of the activity's content view.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0));
        // Idles until the article has been loaded into the WebView.
        StubContent.idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = web.getLastLoadDataWithBaseURL();
        assertEquals(BuildConfig.CONTENT_URL + "templates/", loaded.baseUrl);
        assertTrue(loaded.data, loaded.data.contains("<body class=\"stream\">"));
        // The script embeds the app settings and then getRawJson() of the tapped cell's article.
        // The assertion message prints the whole page when the check fails.
        assertTrue(loaded.data, loaded.data.contains("<script>var application={\"colorHex\":\"#1565C0\",\"darkMode\":true,"
                + "\"textSize\":1,\"supportsNativeAudio\":true,\"appCached\":false,\"appId\":\"2215\","
                + "\"appName\":\"Earthquake\",\"appVersion\":\"v4.27.0.5\"};\n var ad_options=null;\n var article="
                + ((ArticleCellData) data(stream, 1)).getArticle().getRawJson() + ";\n</script>"));
    }
}
