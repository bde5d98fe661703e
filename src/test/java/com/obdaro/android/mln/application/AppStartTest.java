package com.obdaro.android.mln.application;

import android.content.Intent;
import android.support.design.widget.TabLayout;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void onboarded() {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void launchLoadsAndShowsTheFirstCategory() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppLoadingActivity loading = StubContent.load(launch).get();

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(ViewCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new MlnNavUri("100", "101"), next.getSerializableExtra(ViewCategoryActivity.EXTRA_TARGET_URI));

        ViewCategoryActivity category = Robolectric.buildActivity(ViewCategoryActivity.class, next).setup().get();
        assertEquals("News", ((TextView) category.findViewById(R.id._title)).getText().toString());
        assertEquals(3, ((TabLayout) category.findViewById(R.id.navigation_tabs)).getTabCount());
    }
}
