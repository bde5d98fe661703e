/*
 * Drives ViewCategoryActivity through tab changes, recreation, the full-screen custom view, back
 * and up, and missing content. Setup marks onboarding done and loads the stub content. Through
 * reflection on MLNSession's recorders list, it also adds a recorder that keeps the name of every
 * screen event in screens. The open helper returns the set-up controller, so a test can recreate
 * the activity.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.presenter.ViewCategoryNavPresenter;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.session.events.BaseEventRecorder;
import com.obdaro.android.mln.session.events.Event;
import com.obdaro.android.mln.session.events.ScreenEvent;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewCategoryActivityTest {
    private final List<String> screens = new ArrayList<>();

    @Before
    @SuppressWarnings("unchecked")
    public void load() throws Exception {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
        // The recorders field is private, so reflection opens it. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field recorders = MLNSession.class.getDeclaredField("recorders");
        recorders.setAccessible(true);
        ((List<BaseEventRecorder>) recorders.get(MLNSession.getExistingInstance(RuntimeEnvironment.getApplication())))
                .add(new BaseEventRecorder() {
                    @Override public void onEvent(Event event) {
                        if (event instanceof ScreenEvent) {
                            screens.add(((ScreenEvent) event).getScreenName());
                        }
                    }
                });
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    private ActivityController<ViewCategoryActivity> open(String cat, String subcat) {
        return Robolectric.buildActivity(ViewCategoryActivity.class,
                ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri(cat, subcat))).setup();
    }

    /**
     * Reads the scroll flags from the toolbar frame's AppBarLayout params. Zero means the toolbar
     * stays fixed instead of scrolling away.
     */
    private static int scrollFlags(ViewCategoryActivity activity) {
        return ((AppBarLayout.LayoutParams) activity.findViewById(R.id.toolbar_frame).getLayoutParams()).getScrollFlags();
    }

    @Test
    public void showsCategoryAndSwitchesTabs() {
        ActivityController<ViewCategoryActivity> controller = open("100", "101");
        ViewCategoryActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.navigation_tabs);
        assertEquals("News", ((TextView) activity.findViewById(R.id._title)).getText().toString());
        assertEquals(3, tabs.getTabCount());
        // Category 100 has three tabs, and its first page lets the toolbar scroll.
        assertNotEquals(0, scrollFlags(activity));

        // Selecting the third tab turns the toolbar black and pins it. Idling the main looper lets
        // the page change settle before anything is read.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(0, scrollFlags(activity));

        // Clearing screens first means only the switch to tab index 1 is counted; its screen name
        // is the category title and the subcategory title joined by a slash.
        screens.clear();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("News / Local"), screens);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("102", ((SubcategoryBaseFragment) activity.getVisibleFragment().get()).getSubcategoryId());
        assertNotEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

        // After recreation the pager stays on index 1 with subcategory 102, so the selected tab
        // survives the saved state.
        activity = controller.recreate().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("102", ((SubcategoryBaseFragment) activity.getVisibleFragment().get()).getSubcategoryId());

        // Another category's subcategory at the same tab position is selected too.
        ViewCategoryNavPresenter presenter = new ViewCategoryNavPresenter();
        presenter.setNavigation(new MlnNavUri("200", "203"));
        presenter.attachView(activity);
        assertEquals("203", activity.getSubcategoryId());
    }

    @Test
    public void backHidesTheaterShowThenUpCloses() {
        // Category 600, subcategory 602 is a web page, and its chrome client shows a custom view
        // in the theater container.
        ViewCategoryActivity activity = open("600", "602").get();
        boolean[] hidden = {false};
        activity.getChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        View theater = activity.findViewById(R.id.theater_fragment);
        assertEquals(View.VISIBLE, theater.getVisibility());
        // The first back press only hides the theater and runs the custom-view callback, leaving
        // the activity open. The home item then finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, theater.getVisibility());
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesOnMissingContentAndHidesTabsOfOne() {
        // An unknown category or subcategory makes the activity finish right after setup. For
        // category 400, subcategory 401 the tab bar is gone.
        assertTrue(open("999", "101").get().isFinishing());
        assertTrue(open("100", "999").get().isFinishing());
        assertEquals(View.GONE, open("400", "401").get().findViewById(R.id.navigation_tabs).getVisibility());
    }
}
