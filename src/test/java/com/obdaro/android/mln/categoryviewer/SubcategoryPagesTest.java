/*
 * Checks how subcategories become page fragments: the factory's mapping for every subcategory in
 * the stub content, the paths that web pages load, and audio playback on its page. The page helper
 * opens ViewCategoryActivity on one category and subcategory and returns the pager fragment that
 * is user-visible and has a view. Setup marks onboarding done and loads the stub content before
 * each test, and teardown resets the image loader.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.fragment.TrafficFragment;
import com.obdaro.android.mln.app.fragment.WeatherForecastFragment;
import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment;
import com.obdaro.android.mln.app.ui.stream.video.fragments.VideoStreamFragment;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.audio.views.StreamingAudioFragment;
import com.obdaro.android.mln.categoryviewer.SubcategoryFragmentFactory.UnsupportFragment;
import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.data.SubcategoryData;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubcategoryPagesTest {

    @Before
    public void load() throws Exception {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    private static Fragment page(String cat, String subcat) {
        ViewCategoryActivity activity = Robolectric.buildActivity(ViewCategoryActivity.class,
                ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri(cat, subcat))).setup().get();
        StubContent.idleUntil(() -> true);
        // The pager keeps neighbouring pages alive, so several fragments can have views; the
        // user-visible hint picks the one on screen, and null comes back if none matches.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null && f.getId() == R.id.pager).findFirst().orElse(null);
    }

    @Test
    public void factoryGivesEachTypeItsPage() {
        // Maps each subcategory id to the fragment class the factory builds, across every category
        // the content retriever lists. Map equality compares all keys, so a missing or extra
        // subcategory fails the check as surely as a wrong class.
        Map<String, Class<?>> pages = new HashMap<>();
        for (Category category : MobileLocalNews.getContentRetriever().getCategories()) {
            for (Subcategory subcategory : category.getSubcategories()) {
                pages.put(subcategory.getId(), SubcategoryFragmentFactory.createSubcategoryView(
                        RuntimeEnvironment.getApplication(), category.getId(), subcategory).getClass());
            }
        }
        Map<String, Class<?>> expected = new HashMap<>();
        for (String id : new String[]{"101", "102", "302", "501"}) {
            expected.put(id, MixedStreamFragment.class);
        }
        expected.put("103", VideoStreamFragment.class);
        expected.put("201", WeatherForecastFragment.class);
        expected.put("203", TrafficFragment.class);
        expected.put("301", GalleryStreamFragment.class);
        expected.put("401", StreamingAudioFragment.class);
        expected.put("601", UGCFragment.class);
        expected.put("602", WebViewFragment.class);
        expected.put("603", VideoFragment.class);
        assertEquals(expected, pages);

        // Gson reads this single-quoted, unquoted-key JSON leniently. A RADAR subcategory is a
        // type the factory does not map, so it gets UnsupportFragment, and so does a null
        // subcategory.
        Subcategory radar = new Category("200", "Weather", 1, Arrays.asList(new Gson().fromJson(
                "{id: '202', type: 'RADAR', paths: ['x']}", SubcategoryData.class))).getSubcategories().get(0);
        assertEquals(UnsupportFragment.class, SubcategoryFragmentFactory.createSubcategoryView(
                RuntimeEnvironment.getApplication(), "200", radar).getClass());
        assertEquals(UnsupportFragment.class, SubcategoryFragmentFactory.createSubcategoryView(
                RuntimeEnvironment.getApplication(), "100", null).getClass());
    }

    @Test
    public void webPagesLoadTheirPaths() {
        // Each row is a category, a subcategory and the page name expected under pages/ at the
        // content base URL.
        for (String[] p : new String[][]{{"600", "602", "events"}, {"200", "203", "traffic"}, {"200", "201", "weather"}}) {
            Fragment page = page(p[0], p[1]);
            WebView web = (WebView) page.getView();
            assertEquals(BuildConfig.CONTENT_URL + "pages/" + p[2] + ".html", shadowOf(web).getLastLoadedUrl());
            // The web view must use the activity's own chrome client, so any custom view it shows
            // reaches the activity.
            assertSame(((ViewCategoryActivity) page.getActivity()).getChromeClient(), shadowOf(web).getWebChromeClient());
        }
    }

    @Test
    public void audioPagePlaysDockedAndPauses() {
        // Registers the stream address with the shadow media player so preparing it succeeds. The
        // create listener keeps the player the page builds, in a one-element array because a
        // lambda cannot assign a local variable.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BuildConfig.CONTENT_URL + "media/stream.m3u"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = {null};
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        Fragment page = page("400", "401");
        // Pressing play and idling the looper moves playback into a StreamingAudioFragment docked
        // in audio_dash_frame. Later taps go to the docked copy's button, which toggles pause and
        // play on the same player.
        page.getView().findViewById(R.id.play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment docked = page.getFragmentManager().findFragmentById(R.id.audio_dash_frame);
        assertTrue(docked instanceof StreamingAudioFragment);
        assertTrue(player[0].isPlaying());
        View button = docked.getView().findViewById(R.id.play_pause);
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
        button.performClick();
        assertTrue(player[0].isPlaying());
    }
}
