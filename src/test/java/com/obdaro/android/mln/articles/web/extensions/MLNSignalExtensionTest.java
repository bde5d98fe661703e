/*
 * Feeds URLs to MLNSignalExtension.processUrlLoad and checks both the status it returns and what
 * it passes to a recording SignalReceiver. Each receiver callback appends to the shared got list,
 * so the order and count of its entries show which signals were delivered. JUnit builds a new test
 * instance for each test method, so every test starts with a fresh extension and an empty list.
 */
package com.obdaro.android.mln.articles.web.extensions;

import android.app.Application;
import android.content.Intent;

import com.obdaro.android.mln.articles.web.extensions.WebViewExtension.ProcessingStatus;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.android.mln.web.signals.AppEventSignal;
import com.obdaro.android.mln.web.signals.NavigationSignal;
import com.obdaro.android.mln.web.signals.OpenSignal;
import com.obdaro.android.mln.web.signals.SignalReceiver;
import com.obdaro.mlndata.uri.MlnNavUri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLNSignalExtensionTest {
    /**
     * Holds open URLs, event names, the ready marker and whole NavigationSignal objects in arrival
     * order. It is typed Object so the navigation entry can be cast back later.
     */
    private final List<Object> got = new ArrayList<>();
    private final SignalReceiver receiver = new SignalReceiver() {
        public void onAppEventSignal(AppEventSignal signal) { got.add(signal.getName()); }
        public void onReadySignal() { got.add("ready signal"); }
        public void onNavigationSignal(NavigationSignal signal) { got.add(signal); }
        public void onOpenSignal(OpenSignal signal) { got.add(signal.getUrl()); }
    };
    private final MLNSignalExtension extension = new MLNSignalExtension(receiver);

    private ProcessingStatus load(String url) {
        return extension.processUrlLoad(null, url);
    }

    @Test
    public void signalsReachTheReceiverAndOtherUrlsLoad() {
        // The open URL is percent-encoded, and got.get(0) shows it reaches the receiver decoded,
        // with its query string intact.
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/open?url=https%3A%2F%2Fnews.example%2Fa%3Fb%3D1"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/event?name=share"));
        // An event named ready goes to onReadySignal rather than onAppEventSignal, as got.get(2)
        // shows.
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/event?name=ready"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/nav?uri=mln://nav/100/102/2ac91f5e70"));
        // The same words in the path of an https URL do not make a signal; these plain pages are
        // left to load.
        assertEquals(ProcessingStatus.CONTINUE, load("https://news.example/mlnsignal/nav?uri=mln://nav/1/2"));
        assertEquals(ProcessingStatus.CONTINUE, load("about:blank"));

        assertEquals("https://news.example/a?b=1", got.get(0));
        assertEquals("share", got.get(1));
        assertEquals("ready signal", got.get(2));
        Intent intent = ((NavigationSignal) got.get(3)).getIntent(RuntimeEnvironment.getApplication());
        assertEquals(ViewCategoryActivity.class.getName(), intent.getComponent().getClassName());
        // The three path segments after nav map, in order, to the three MlnNavUri arguments of the
        // target uri.
        assertEquals(new MlnNavUri("100", "102", "2ac91f5e70"), intent.getSerializableExtra(ViewCategoryActivity.EXTRA_TARGET_URI));
        assertEquals(4, got.size());
    }

    @Test
    public void signalsWithoutUsableParametersAreDropped() {
        // A known action with a missing, too short, non-mln or empty parameter is still consumed
        // as HANDLED but reaches no callback. An unknown action, or a URL with no app host, gets
        // CONTINUE.
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/nav?uri=mln://nav/100"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/nav?uri=http://news.example/"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/navigate"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/open"));
        assertEquals(ProcessingStatus.HANDLED, load("mlnsignal://app/event?name="));
        assertEquals(ProcessingStatus.CONTINUE, load("mlnsignal://app/close"));
        assertEquals(ProcessingStatus.CONTINUE, load("mlnsignal:nav"));
        assertTrue(got.isEmpty());
    }
}
