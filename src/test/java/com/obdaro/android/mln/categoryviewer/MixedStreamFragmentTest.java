/*
 * Opens ViewCategoryActivity on a category and subcategory and checks the MixedStreamFragment it
 * shows: the article order and first cell type, the empty and failed-refresh messages, and one
 * category's options menu. Setup marks onboarding done and loads the stub content, and teardown
 * resets the image loader. The StreamPages helpers take a condition on the page fragment and read
 * its list, cell data, ids and message view. serve sets what the content source returns next.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.activity.SettingsActivity;
import com.obdaro.android.mln.app.ui.stream.content.ArticleCellData;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

import rx.Observable;

import static com.obdaro.testing.StreamPages.count;
import static com.obdaro.testing.StreamPages.data;
import static com.obdaro.testing.StreamPages.ids;
import static com.obdaro.testing.StreamPages.list;
import static com.obdaro.testing.StreamPages.message;
import static com.obdaro.testing.StreamPages.page;
import static com.obdaro.testing.StreamPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixedStreamFragmentTest {

    @Before
    public void load() throws IOException {
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication()));
        StubContent.load(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    /**
     * setup() drives the activity through create, start and resume, so its fragments exist by the
     * time the helpers look for them.
     */
    static ViewCategoryActivity open(String cat, String subcat) {
        Intent intent = ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri(cat, subcat));
        return Robolectric.buildActivity(ViewCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void articleStreamShowsTheFeedsArticles() {
        // Category 100, subcategory 101 is a mixed stream, and the condition asks for at least one
        // cell.
        MixedStreamFragment stream = page(open("100", "101"), MixedStreamFragment.class, f -> count(f) > 0);

        assertEquals(Arrays.asList("4d1e9a07c3", "9b3f20e6a1", "c27a5d81f4", "e850b3c19d", "17f6c4a92b"), ids(stream));
        // The first article gets an image tease cell. The second article's title is read from the
        // view holder bound at adapter position 1.
        assertTrue(data(stream, 0) instanceof ArticleCellData.ImageTease);
        TextView title = list(stream).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        assertEquals("Lane closures set for Main Street bridge repairs", title.getText().toString());
        // While content is shown, the message view stays gone.
        assertEquals(View.GONE, message(stream).getVisibility());
    }

    @Test
    public void emptyLoadShowsTheContentMessageAndFailedRefreshTheInternetMessage() {
        // Serving an empty observable before opening makes the first load produce no articles,
        // which brings up the no-content message.
        serve(Observable.empty());
        MixedStreamFragment stream = page(open("100", "101"), MixedStreamFragment.class,
                f -> message(f).getText().length() > 0);
        assertEquals(stream.getString(R.string.no_content_available_message), message(stream).getText().toString());
        assertEquals(View.VISIBLE, message(stream).getVisibility());

        // A failing source on refresh replaces that message with the internet error text.
        // idleUntil keeps running queued work until the text has changed.
        serve(Observable.error(new IOException("offline")));
        stream.onRefresh();
        StubContent.idleUntil(() -> message(stream).getText().toString().equals(stream.getString(R.string.stream_error_internet)));
        assertEquals(View.VISIBLE, message(stream).getVisibility());
    }

    @Test
    public void alertsCategoryMenuOpensNotificationSettings() {
        // Category 500, subcategory 501 holds three items and offers the notification settings
        // entry in its options menu.
        ViewCategoryActivity alerts = open("500", "501");
        page(alerts, MixedStreamFragment.class, f -> count(f) == 3);
        Menu menu = shadowOf(alerts).getOptionsMenu();
        String title = alerts.getString(R.string.notification_settings_menu);
        // The item is found by its title rather than by id, and selecting it goes through
        // onMenuItemSelected as the options panel would.
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                alerts.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            }
        }
        Intent next = shadowOf(alerts).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen started from that intent takes the menu item's title as its own.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals(title, settings.getTitle().toString());
    }
}
