/*
 * Drives the photo gallery stream in Robolectric against stub content. photos() opens category
 * 300/301 and waits until the GalleryStreamFragment page has cells. open() starts a
 * GalleryActivity from a URI and records the first visible list position. The tests check the
 * order of cells: each article's header is followed by its images. They also check that tapping an
 * image opens the ImageViewerActivity with that article's text, and that the share menu follows
 * the article that is shown.
 */
package com.obdaro.android.mln.app.ui.stream.gallery.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity;
import com.obdaro.android.mln.app.ui.stream.gallery.activities.ImageViewerActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.obdaro.testing.StubContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.obdaro.testing.StreamPages.count;
import static com.obdaro.testing.StreamPages.ids;
import static com.obdaro.testing.StreamPages.list;
import static com.obdaro.testing.StreamPages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryStreamFragmentTest {

    @Before
    public void load() throws IOException {
        // Onboarding is marked done, then stub content is loaded before any screen is built.
        // Category screens are opened only after this setup.
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() throws Exception {
        // Resets Picasso after each test.
        StubContent.resetPicasso();
    }

    /**
     * Set by photos() so the tests can click its menu and read the activities it starts.
     */
    private ViewCategoryActivity category;
    /**
     * Written inside the idleUntil condition in open() and asserted by the URI test.
     */
    private int first;

    private GalleryStreamFragment photos() {
        Intent intent = ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri("300", "301"));
        category = Robolectric.buildActivity(ViewCategoryActivity.class, intent).setup().get();
        // page() returns the GalleryStreamFragment of the activity once count(f) > 0, which means
        // the stream has delivered at least one cell.
        return page(category, GalleryStreamFragment.class, f -> count(f) > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryShowsEachArticlesHeaderThenItsImagesAndSharesTheFirstCell() {
        GalleryStreamFragment gallery = photos();

        List<String> expected = new ArrayList<>();
        // Ten-character tokens are article guids and stay as they are. Every other token is an
        // image name that becomes a URL. For example, "run" becomes CONTENT_URL +
        // "images/run.png". That makes thirteen cells, with headers at positions 0, 4 and 9.
        for (String cell : ("8f25c6d0e3 run park market 0b9e3a5f71 snow storm road park c5d1f8a24e lights park market").split(" ")) {
            expected.add(cell.length() == 10 ? cell : BuildConfig.CONTENT_URL + "images/" + cell + ".png");
        }
        assertEquals(expected, ids(gallery));

        // Sharing from the category screen uses the first article's title as the subject.
        shadowOf(category).clickMenuItem(R.id.share);
        Intent share = shadowOf(category).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Photos: Holiday 5K run downtown", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void tappedImageOpensInTheViewerWithItsArticle() {
        RecyclerView list = list(photos());
        list.scrollToPosition(2);
        // The holder exists only after the scrolled-to cell is laid out, so the test idles until
        // then before it clicks.
        StubContent.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(category).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals("Photos: Holiday 5K run downtown", text(viewer, R.id.title));
        assertEquals("The course through Westside Park.", text(viewer, R.id.description));
        assertEquals("Photo Desk", text(viewer, R.id.author));
        viewer.findViewById(R.id.share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/photos-holiday-5k", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galleryOpensAtTheUrisImageElseAtItsArticleAndSharesWhatItShows() {
        // With an image index, the gallery opens at the header of 0b9e3a5f71 (position 4) plus 1
        // plus the index 2, which is position 7. Without an index, it opens at the header itself.
        open("mln://nav/300/301/0b9e3a5f71/2");
        assertEquals(7, first);
        GalleryActivity snow = open("mln://nav/300/301/0b9e3a5f71");
        assertEquals(4, first);
        shadowOf(snow).clickMenuItem(R.id.share);
        Intent share = shadowOf(snow).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/photos-first-snow", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shadowOf(snow).getOptionsMenu().findItem(R.id.share).isVisible());
        // Its last article has no link.
        list(page(snow, GalleryStreamFragment.class, f -> true)).smoothScrollToPosition(12);
        // Five seconds of main-looper time let the smooth scroll settle before the menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(snow).getOptionsMenu().findItem(R.id.share).isVisible());
    }

    /**
     * The first visible position is read at the first layout that shows cells: images that load
     * later change the heights of cells above it, and the list keeps those cells' tops.
     */
    private GalleryActivity open(String uri) {
        Intent intent = GalleryActivity.newIntent(RuntimeEnvironment.getApplication(), MlnUris.tryParseUri(uri).get());
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).create();
        GalleryActivity activity = controller.get();
        // A one-element array lets the layout listener lambda write a value the method reads
        // later.
        int[] shown = {-1};
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The guard keeps only the first layout in which the fragment has a view. Later
                // layouts are ignored.
                if (shown[0] < 0 && f instanceof GalleryStreamFragment && f.getView() != null) {
                    shown[0] = ((LinearLayoutManager) list(f).getLayoutManager()).findFirstVisibleItemPosition();
                }
            }
        });
        // The listener is registered after create() but before the rest of the lifecycle, so it is
        // in place for the first layout.
        controller.start().postCreate(null).resume().visible();
        // The condition also copies the recorded position into first, which the caller asserts.
        StubContent.idleUntil(() -> (first = shown[0]) >= 0);
        return activity;
    }
}
