/*
 * Exercises the video stream in Robolectric with stub content and a real SimpleExoPlayer. open()
 * shows category 100/103 and waits until its VideoStreamFragment has cells attached to the list,
 * so cell() can read view holders. The tests cover autoplay in the current cell, the fullscreen
 * page reached through the category menu, the next clip after a clip ends, the error view for a
 * source the server lacks, and how next and previous behave at the ends. Several tests write the
 * autoplay preference before opening, because the stream reads it from the same shared
 * preferences.
 */
package com.obdaro.android.mln.app.ui.stream.video.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.ui.stream.video.VideoData;
import com.obdaro.android.mln.app.ui.stream.video.VideoPresenter;
import com.obdaro.android.mln.app.ui.stream.video.activities.VideoStreamActivity;
import com.obdaro.android.mln.app.ui.stream.video.interfaces.Playable;
import com.obdaro.android.mln.app.ui.stream.video.interfaces.PlayerActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.categoryviewer.MixedStreamFragment;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import rx.Observable;

import static com.obdaro.testing.StreamPages.article;
import static com.obdaro.testing.StreamPages.count;
import static com.obdaro.testing.StreamPages.data;
import static com.obdaro.testing.StreamPages.ids;
import static com.obdaro.testing.StreamPages.list;
import static com.obdaro.testing.StreamPages.page;
import static com.obdaro.testing.StreamPages.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamFragmentTest {
    /**
     * These are the app's own preferences. Onboarding and the autoplay flag are written here.
     */
    private final SharedPreferences prefs = MobileLocalNews.getSharedPreferences(RuntimeEnvironment.getApplication());
    private ViewCategoryActivity category;

    @Before
    public void load() throws IOException {
        Persistence.setOnboardingDone(prefs);
        StubContent.load(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    private VideoStreamFragment open() {
        Intent intent = ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri("100", "103"));
        category = Robolectric.buildActivity(ViewCategoryActivity.class, intent).setup().get();
        // The second condition waits until the RecyclerView has child views. Without them
        // findViewHolderForAdapterPosition returns null and cell() would throw.
        return page(category, VideoStreamFragment.class, f -> count(f) > 0 && list(f).getChildCount() > 0);
    }

    private static View cell(VideoStreamFragment stream, int position) {
        // Only works for positions that are currently laid out.
        return list(stream).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String pubTime(VideoStreamFragment stream) {
        return ((TextView) cell(stream, 0).findViewById(R.id.pub_time)).getText().toString();
    }

    private FullscreenVideoFragment fullscreen() {
        shadowOf(category).clickMenuItem(R.id.fullscreen_button);
        // Idling lets the fragment transaction started by the menu click run before the fragment
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (FullscreenVideoFragment) category.getSupportFragmentManager().findFragmentByTag(PlayerActivity.Companion.getVIDEO_TAG());
    }

    private static String title(FullscreenVideoFragment page) {
        return ((TextView) page.getView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void videoStreamPlaysTheCurrentCellAndGoesFullscreenAndBack() {
        // Autoplay is enabled before open() so that the first cell starts playing on its own.
        prefs.edit().putBoolean(Playable.Companion.getAUTOPLAY(), true).apply();
        VideoStreamFragment stream = open();
        assertEquals(Arrays.asList("6c2d8e41a5", "a91b5f07d2", "3e7c0a96fb"), ids(stream));
        assertNotEquals("", pubTime(stream));

        SimpleExoPlayer player = stream.getPlayerContainer().getPlayer();
        // The single player from the container is attached to the controller of cell 0. The same
        // player is moved between cells, not created per cell.
        assertSame(player, ((PlaybackControlView) cell(stream, 0).findViewById(R.id.controller)).getPlayer());
        assertTrue(player.getPlayWhenReady());
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        FullscreenVideoFragment page = fullscreen();
        assertEquals("Crews pre-treat roads ahead of Thursday's storm", title(page));
        category.onBackPressed();
        // Back removes the fullscreen fragment, and playback continues in the stream.
        assertNull(category.getSupportFragmentManager().findFragmentByTag(PlayerActivity.Companion.getVIDEO_TAG()));
        assertTrue(player.getPlayWhenReady());

        cell(stream, 0).findViewById(R.id.auto_play_switch).performClick();
        // The default is true, so a false here shows that the switch wrote the preference.
        assertFalse(prefs.getBoolean(Playable.Companion.getAUTOPLAY(), true));
    }

    @Test
    public void articleStreamVideoCellOpensTheStreamPlayingItsClip() {
        prefs.edit().putBoolean(Playable.Companion.getAUTOPLAY(), true).apply();
        Intent topStories = ViewCategoryActivity.newIntent(RuntimeEnvironment.getApplication(), new MlnNavUri("100", "101"));
        ViewCategoryActivity top = Robolectric.buildActivity(ViewCategoryActivity.class, topStories).setup().get();
        // Category 100/101 is the mixed article stream. Position 3 is its video cell, so the test
        // waits for more than three cells.
        RecyclerView articles = list(page(top, MixedStreamFragment.class, f -> count(f) > 3));
        articles.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        articles.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The VideoStreamActivity is built from the intent the tap started.
        VideoStreamActivity video = Robolectric.buildActivity(VideoStreamActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
        VideoStreamFragment stream = page(video, VideoStreamFragment.class, f -> count(f) > 0);
        SimpleExoPlayer player = stream.getPlayerContainer().getPlayer();
        StubContent.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // The new stream holds only the tapped clip's guid.
        assertEquals(Arrays.asList("e850b3c19d"), ids(stream));
        assertSame(player, ((PlaybackControlView) cell(stream, 0).findViewById(R.id.controller)).getPlayer());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void endOfAClipPlaysTheNextOne() {
        prefs.edit().putBoolean(Playable.Companion.getAUTOPLAY(), true).apply();
        VideoStreamFragment stream = open();
        SimpleExoPlayer player = stream.getPlayerContainer().getPlayer();
        StubContent.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // Main-looper time is advanced past the clip's duration plus five seconds, so the clip
        // ends and the stream moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(player.getDuration() + 5000));
        StubContent.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // After the clip ends, the same player belongs to cell 1 and keeps playing.
        assertSame(player, ((PlaybackControlView) cell(stream, 1).findViewById(R.id.controller)).getPlayer());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void sourceTheServerDoesNotHaveShowsTheErrorView() {
        // The served article has no date and points at media/gone.m3u8.
        serve(Observable.just(article("{'guid':'v1','title':'Gone','displayType':['video_tease'],"
                + "'clickAction':[{'type':'video'}],'media':[{'entries':[{'class':'video','url':'"
                + BuildConfig.CONTENT_URL + "media/gone.m3u8','thumbnailUrl':'" + BuildConfig.CONTENT_URL + "images/snow.png'}]}]}")));
        VideoStreamFragment stream = open();
        // The article has no date.
        assertEquals("", pubTime(stream));
        // Autoplay is not set in this test, so playback starts from a tap on the still image.
        cell(stream, 0).findViewById(R.id.still_image).performClick();
        // Idles until the player container reports an error.
        StubContent.idleUntil(() -> stream.getPlayerContainer().getErrored());
        assertEquals(View.VISIBLE, cell(stream, 0).findViewById(R.id.error_layout).getVisibility());

        // Refreshed, the same cell shows the next clip's summary and share button again.
        serve(Observable.just(article("{'guid':'v2','title':'Back','summary':'On again','link':'http://news.example/v2',"
                + "'displayType':['video_tease'],'clickAction':[{'type':'video'}],'media':[{'entries':[{'class':'video','url':'"
                + BuildConfig.CONTENT_URL + "media/clip.m3u8'}]}]}")));
        // onRefresh reloads the stream from the newly served article.
        stream.onRefresh();
        // Waits until the refreshed data, with guid v2, is in the list and a cell is attached
        // before the views are read.
        StubContent.idleUntil(() -> ids(stream).contains("v2") && list(stream).getChildCount() > 0);
        assertEquals(View.VISIBLE, cell(stream, 0).findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, cell(stream, 0).findViewById(R.id.share).getVisibility());
    }

    @Test
    public void fullscreenNextAndPreviousStopAtTheEnds() {
        VideoStreamFragment stream = open();
        FullscreenVideoFragment page = fullscreen();
        View previous = page.getView().findViewById(R.id.previous);
        View next = page.getView().findViewById(R.id.next);
        // On the first clip, previous is hidden.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        // Previous on the first clip leaves the page on the first title. With three clips, two
        // nexts reach the last one, and the third next does not move past it.
        for (View button : Arrays.asList(previous, next, next, next)) {
            button.performClick();
            // Two seconds of main-looper time let each switch finish before the title is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (button == previous) {
                assertEquals("Crews pre-treat roads ahead of Thursday's storm", title(page));
            }
        }
        assertEquals("Farmers market moves indoors for winter", title(page));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());

        // The cell above the last one, without the player, keeps its clip's saved position when it
        // is bound again.
        VideoPresenter second = ((VideoData) data(stream, 1)).getPresenter();
        second.setPosition(5000);
        list(stream).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Rebinding keeps the 5000 ms position that was set.
        assertEquals(5000, second.getPosition());
    }
}
