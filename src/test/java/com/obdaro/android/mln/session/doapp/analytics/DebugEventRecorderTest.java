/*
 * Drives the debug event recorder through a whole session against the stub content and checks what
 * it sends when the session ends. It sends a send intent whose text carries a gist URL on the
 * local stub server. That gist holds a file named after the session id, and the file's content is
 * a JSON summary. The summary counts events by category and action in first-seen order, counts
 * screens by name, and lists every entry with a time taken from the fixed clock. The recorder is
 * called in the order start, events, end.
 */
package com.obdaro.android.mln.session.doapp.analytics;

import android.app.Activity;
import android.content.Intent;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.android.mln.session.events.MLNEventFactory;
import com.obdaro.mlndata.ContentRetriever;
import com.obdaro.mlndata.content.Article;
import com.obdaro.mlndata.content.Category;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.testing.StubContent;
import com.obdaro.time.Clock;
import com.google.common.collect.Iterables;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugEventRecorderTest {

    /**
     * A clock pinned to one instant so that every entry's time stamp is predictable. now() is
     * derived from timestamp() in UTC, so the two always agree.
     */
    private static final Clock FIXED = new Clock() {
        @Override
        public long timestamp() {
            return 1500000000000L;
        }

        @Override
        public DateTime now() {
            return new DateTime(timestamp(), DateTimeZone.UTC);
        }
    };

    /**
     * Resets the Picasso state through StubContent after each test so the next test starts fresh.
     */
    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void sessionEndPostsCountedSummaryAsGistAndMailsItsUrl() throws Exception {
        // Loading the stub content launches the app from a main intent, and the activity it
        // started is taken off the queue. After this the existing session and content retriever
        // used below are available.
        shadowOf(StubContent.load(new Intent(Intent.ACTION_MAIN)).get()).getNextStartedActivity();
        ContentRetriever content = MobileLocalNews.getContentRetriever();
        // The first two categories act as news and weather. top is the first subcategory of news,
        // and article is the first item of its feed, read blocking.
        Category news = Iterables.get(content.getCategories(), 0);
        Category weather = Iterables.get(content.getCategories(), 1);
        Subcategory top = news.getSubcategories().get(0);
        Article article = content.getContent(top).toBlocking().first();
        MLNSession session = MLNSession.getExistingInstance(RuntimeEnvironment.getApplication());
        MLNEventFactory events = session.getEventFactory();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // Five events: two category opens, one article set open, and the same article view twice.
        // So Category Selected should count 2, Article Set Open should count 1, and the article's
        // screen should count 2.
        DebugEventRecorder recorder = new DebugEventRecorder(FIXED);
        recorder.startSession(activity, activity.getPackageName(), "v", session);
        recorder.onEvent(events.createCategoryOpenEvent(news));
        recorder.onEvent(events.createArticleSetOpenEvent(news, top));
        recorder.onEvent(events.createCategoryOpenEvent(weather));
        recorder.onEvent(events.createArticleViewEvent(news, top, article));
        recorder.onEvent(events.createArticleViewEvent(news, top, article));
        recorder.endSession(activity, session);

        // Posting the gist and sending the mail finish asynchronously, so the looper is idled
        // until the recorder's activity has started something.
        StubContent.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The URL follows its label, and 10 is the length of "Gist URL: ".
        String url = text.substring(text.indexOf("Gist URL: ") + 10);
        assertTrue(url.startsWith("http://127.0.0.1:"));

        // Fetches the gist back from the stub server. The content of the file named for the
        // session id is itself JSON, so it is parsed a second time.
        JsonObject gist = JsonParser.parseString(IOUtils.toString(new URL(url), StandardCharsets.UTF_8)).getAsJsonObject();
        String file = session.getSessionId() + ".json";
        JsonObject summary = JsonParser.parseString(gist.getAsJsonObject("files").getAsJsonObject(file)
                .get("content").getAsString()).getAsJsonObject();
        String selected = "Category=Navigation,Action=Category Selected";
        JsonObject counts = summary.getAsJsonObject("eventSummary");
        // Keys keep the order in which events were first seen. Article views add no key here; they
        // are counted only under screenSummary.
        assertEquals(Arrays.asList(selected, "Category=Navigation,Action=Article Set Open"), new ArrayList<>(counts.keySet()));
        assertEquals(2, counts.get(selected).getAsInt());
        String screen = "News / " + top.getName() + " / " + article.getTitle();
        assertEquals(2, summary.getAsJsonObject("screenSummary").get(screen).getAsInt());
        JsonArray entries = summary.getAsJsonArray("events");
        // Index 0 comes before the first event, indexes 1 to 5 are the five events in call order,
        // and index 6 is sessionEnd.
        assertEquals(7, entries.size());
        JsonObject first = entries.get(1).getAsJsonObject();
        assertEquals("2017-07-14 02:40:00.000 +0000", first.get("time").getAsString());
        // The data line joins category, action and label, with value null because the event
        // carried no value.
        assertEquals(selected + ",Label=Root Category: News,value=null", first.get("data").getAsString());
        assertEquals("sessionEnd", entries.get(6).getAsJsonObject().get("type").getAsString());
    }
}
