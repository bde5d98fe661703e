package com.obdaro.android.mln.app.ui.stream.gallery.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.gallery.activities.GalleryActivity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.obdaro.testing.StreamPages.count;
import static com.obdaro.testing.StreamPages.ids;
import static com.obdaro.testing.StreamPages.list;
import static com.obdaro.testing.StreamPages.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryStreamFragmentTest {

    @Before
    public void load() throws IOException {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void galleryShowsEachArticlesHeaderThenItsImagesAndSharesTheFirstCell() {
        Intent intent = ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri("300", "301"));
        ViewCategoryActivity category = Robolectric.buildActivity(ViewCategoryActivity.class, intent).setup().get();
        GalleryStreamFragment gallery = page(category, GalleryStreamFragment.class, f -> count(f) > 0);

        List<String> expected = new ArrayList<>();
        for (String cell : ("8f25c6d0e3 run park market 0b9e3a5f71 snow storm road park c5d1f8a24e lights park market").split(" ")) {
            expected.add(cell.length() == 10 ? cell : BuildConfig.CONTENT_URL + "images/" + cell + ".png");
        }
        assertEquals(expected, ids(gallery));

        shadowOf(category).clickMenuItem(R.id.share);
        Intent share = shadowOf(category).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Photos: Holiday 5K run downtown", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void galleryOpensAtTheUrisImageElseAtItsArticle() {
        assertEquals(7, firstPosition("mln://nav/300/301/0b9e3a5f71/2"));
        assertEquals(4, firstPosition("mln://nav/300/301/0b9e3a5f71"));
    }

    /**
     * Read at the first layout: images that load later change the cells' heights.
     */
    private static int firstPosition(String uri) {
        Intent intent = GalleryActivity.newIntent(RuntimeEnvironment.getApplication(), MlnUris.tryParseUri(uri).get());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        int[] first = {-1};
        page(activity, GalleryStreamFragment.class,
                f -> (first[0] = ((LinearLayoutManager) list(f).getLayoutManager()).findFirstVisibleItemPosition()) >= 0);
        return first[0];
    }
}
