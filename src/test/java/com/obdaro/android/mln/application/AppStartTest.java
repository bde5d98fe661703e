/*
 * Covers app start in Robolectric: the launcher intent, a screen opened before loading, and a
 * failed load with retry. StubContent.load runs the loading activity, and the test then follows
 * the intent it starts. Each test marks onboarding done first. The app id set on MobileLocalNews
 * decides whether the load succeeds: the tests load with 2215, while loading with 9999 shows the
 * error view.
 */
package com.obdaro.android.mln.application;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.application.loading.AppLoadingActivity;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void onboarded() {
        // Onboarding is marked done before every test.
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void launchLoadsAndShowsTheFirstCategory() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // load() returns a handle whose get() gives the AppLoadingActivity after loading.
        AppLoadingActivity loading = StubContent.load(launch).get();

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(ViewCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The launcher route opens the first category, 100/101.
        assertEquals(new MlnNavUri("100", "101"), next.getSerializableExtra(ViewCategoryActivity.EXTRA_TARGET_URI));

        ViewCategoryActivity category = Robolectric.buildActivity(ViewCategoryActivity.class, next).setup().get();
        assertEquals("News", ((TextView) category.findViewById(R.id._title)).getText().toString());
        // That category screen has the title News and three tabs.
        assertEquals(3, ((TabLayout) category.findViewById(R.id.navigation_tabs)).getTabCount());
    }

    @Test
    public void screenOpenedBeforeLoadingGoesToLoadingAndComesBack() throws Exception {
        MobileLocalNews app = MobileLocalNews.getInstance(RuntimeEnvironment.getApplication());
        app.setAppId("2215");
        Intent original = ViewCategoryActivity.newIntent(app, new MlnNavUri("300", "301"));

        // The ViewCategoryActivity is built before loading completes. It finishes at once and
        // starts AppLoadingActivity.
        ViewCategoryActivity early = Robolectric.buildActivity(ViewCategoryActivity.class, original).setup().get();
        assertTrue(early.isFinishing());
        Intent redirect = shadowOf(early).getNextStartedActivity();
        assertEquals(AppLoadingActivity.class.getName(), redirect.getComponent().getClassName());

        // Loading from the redirect intent returns to the category the screen first asked for,
        // 300/301.
        Intent next = shadowOf(StubContent.load(redirect).get()).getNextStartedActivity();
        assertEquals(new MlnNavUri("300", "301"), next.getSerializableExtra(ViewCategoryActivity.EXTRA_TARGET_URI));
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgain() throws Exception {
        StubContent.serve();
        MobileLocalNews app = MobileLocalNews.getInstance(RuntimeEnvironment.getApplication());
        // With app id 9999 the load fails. The test waits for the error view, and
        // isLoadingComplete stays false.
        app.setAppId("9999");
        AppLoadingActivity loading = Robolectric.buildActivity(AppLoadingActivity.class).setup().get();
        View error = loading.findViewById(R.id.loading_error);
        StubContent.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(MobileLocalNews.isLoadingComplete());

        // The app id is switched to 2215 before retry, so the retry loads. The error view hides
        // and the category screen starts.
        app.setAppId("2215");
        loading.findViewById(R.id.loading_retry).performClick();
        StubContent.idleUntil(MobileLocalNews::isLoadingComplete);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(ViewCategoryActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
