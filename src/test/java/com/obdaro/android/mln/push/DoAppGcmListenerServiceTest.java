/*
 * Sends push payloads to DoAppGcmListenerService.onMessageReceived and checks what Robolectric's
 * notification manager records, the unread titles and other state in the app's shared preferences,
 * and the intents the notifications carry. The push helper turns single quotes into double quotes
 * and puts the JSON in the message and attrs extras. news builds a titled news push with a url,
 * and channels saves one user channel. dismiss imitates the user swiping a child notification
 * away. Children use four times the hash code of their uuid as id, and each type's summary uses
 * that type's notification id.
 */
package com.obdaro.android.mln.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obdaro.android.mln.app.activity.MLNReceiver;
import com.obdaro.android.mln.app.activity.RouterActivity;
import com.obdaro.android.mln.app.data.ApplicationUserChannelStore;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.categoryviewer.ViewCategoryActivity;
import com.obdaro.android.mln.content.data.PushType;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.obdaro.testing.StubContent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoAppGcmListenerServiceTest {

    private Context app;
    private SharedPreferences prefs;
    private DoAppGcmListenerService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MobileLocalNews.getSharedPreferences(app);
        Persistence.setOnboardingDone(prefs);
        service = Robolectric.buildService(DoAppGcmListenerService.class).create().get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    private void push(String content, String attrs) {
        Bundle data = new Bundle();
        // A null content stays a null message, so the service sees a missing message rather than
        // the text null.
        data.putString("message", content == null ? null : content.replace('\'', '"'));
        data.putString("attrs", attrs.replace('\'', '"'));
        service.onMessageReceived("sender", data);
    }

    private void news(String title, String url, String extra) {
        // extra is pasted straight into the attrs object, so it must begin with a comma, as in
        // ,'uuid':'u1'.
        push("{'title':'" + title + "'}", "{'type':'news','url':'" + url + "'" + extra + "}");
    }

    private void channels(boolean userPush) {
        // Replaces the stored user channels with a single channel. The tests flip its Config flag
        // between pushes to see how typed pushes are filtered.
        new ApplicationUserChannelStore(app).saveUserChannels(Collections.singletonList(
                new ApplicationUserChannelStore.UserChannel(new ApplicationUserChannelStore.Config(userPush))));
    }

    private void dismiss(String uuid) {
        // The notification is read before the cancel because its delete intent is still needed
        // afterwards. The saved intent is then handed to MLNReceiver as the system would deliver
        // it.
        Notification n = notifications.getNotification(4 * uuid.hashCode());
        // The system takes the child down before it sends the delete intent.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(4 * uuid.hashCode());
        new MLNReceiver().onReceive(app, shadowOf(n.deleteIntent).getSavedIntent());
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into the string null, so a failing assert reports it
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newsPushesPostGroupedNotificationsThatOpenTheirUri() throws Exception {
        // Only this test loads the stub content; the others post notifications without it.
        StubContent.load(new Intent(Intent.ACTION_MAIN));
        MlnNavUri first = new MlnNavUri("100", "101", "4d1e9a07c3");
        news("Storm watch", first.asStringUrl(), ",'uuid':'u1'");
        news("Roads closed", new MlnNavUri("100", "101", "9b3f20e6a1").asStringUrl(), ",'uuid':'u2'");

        // SDK 35 takes the grouped path (a summary per type, a child per push); the inbox stack is for API < 24.
        assertEquals(3, notifications.getAllNotifications().size());
        Notification summary = notifications.getNotification(PushType.NEWS.getNotificationId());
        // The summary carries the group-summary flag and the group name NEWS.
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("NEWS", summary.getGroup());
        Notification child = notifications.getNotification(4 * "u1".hashCode());
        assertEquals("Storm watch", text(child));
        assertEquals("Roads closed", text(notifications.getNotification(4 * "u2".hashCode())));
        // Unread titles are listed newest first.
        assertEquals(Arrays.asList("Roads closed", "Storm watch"), Persistence.getUnreadPushTitles(prefs, PushType.NEWS));

        // Before onboarding was done, the router leaves it to the screen it opens.
        prefs.edit().remove("Persistence.ONBOARDING_DONE").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The content intent opens RouterActivity, which starts only ViewCategoryActivity with the
        // pushed uri and then finishes.
        Intent tap = shadowOf(child.contentIntent).getSavedIntent();
        assertEquals(RouterActivity.class.getName(), tap.getComponent().getClassName());
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, tap).create().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(ViewCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getSerializableExtra(ViewCategoryActivity.EXTRA_TARGET_URI));
        assertNull(shadowOf(router).getNextStartedActivity());
        assertTrue(router.isFinishing());
    }

    @Test
    public void ignoresUnreadableUntitledUnwantedOutOfRangeAndRepeatedPushes() {
        String news = "{'type':'news','uuid':'u1'}";
        // No message, a JSON array and an empty title each leave nothing shown. The weather pushes
        // are dropped with and without a channel id, and so is the news push after opt-in status
        // is set to 0. Both channel ids end up in the deferred unregister set.
        push(null, news);
        push("[1]", news);
        push("{'title':''}", news);
        channels(true);
        push("{'title':'W'}", "{'type':'weather'}");
        channels(false);
        push("{'title':'W'}", "{'type':'weather','channelId':'w1'}");
        Persistence.setUserOptInStatus(prefs, 0);
        push("{'title':'N'}", "{'type':'news','channelId':'n1'}");
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("w1", "n1")),
                prefs.getStringSet("Persistence.DEFERRED_UNREGISTER", null));

        Persistence.setUserOptInStatus(prefs, 1);
        // The app is v4.27.0.5; bounds are inclusive, with or without a leading "v", and each
        // bound counts on its own.
        push("{'title':'Old'}", "{'type':'news','minVersion':'v4.0','maxVersion':'v4.26.9'}");
        push("{'title':'New'}", "{'type':'news','minVersion':'5.0','maxVersion':'5.1'}");
        push("{'title':'Max'}", "{'type':'news','maxVersion':'4.26'}");
        push("{'title':'In'}", "{'type':'news','minVersion':'4.0','maxVersion':'v5.1','uuid':'u1'}");
        push("{'title':'Again'}", news);
        // Only In passes its version bounds, and the later push with uuid u1 is a repeat. So the
        // two notifications are In's child and the NEWS summary.
        assertEquals(2, notifications.getAllNotifications().size());
        assertEquals("In", text(notifications.getNotification(4 * "u1".hashCode())));
    }

    @Test
    public void unreadArticleTitlesStackPerTypeUntilDismissed() {
        channels(true);
        String article = new MlnNavUri("100", "101", "4d1e9a07c3").asStringUrl();
        // A and B open an article and keep unread titles, C opens only a section and keeps none,
        // and W keeps its own weather list. The six notifications are four children and two
        // summaries.
        news("A", article, ",'uuid':'a'");
        news("B", article, ",'uuid':'b'");
        news("C", new MlnNavUri("100", "101").asStringUrl(), ",'uuid':'c'");
        push("{'title':'W'}", "{'type':'weather','channelId':'w1','url':'" + article + "'}");
        assertEquals(Arrays.asList("B", "A"), Persistence.getUnreadPushTitles(prefs, PushType.NEWS));
        assertEquals(Collections.singletonList("W"), Persistence.getUnreadPushTitles(prefs, PushType.WEATHER));
        assertEquals(6, notifications.getAllNotifications().size());

        // Dismissing a child takes its title off the unread list. The NEWS summary stays while any
        // news child is still up.
        dismiss("a");
        assertEquals(Collections.singletonList("B"), Persistence.getUnreadPushTitles(prefs, PushType.NEWS));
        assertNotNull(notifications.getNotification(PushType.NEWS.getNotificationId()));
        dismiss("b");
        assertEquals(Collections.emptyList(), Persistence.getUnreadPushTitles(prefs, PushType.NEWS));
        assertEquals(Collections.singletonList("W"), Persistence.getUnreadPushTitles(prefs, PushType.WEATHER));
        // The section push C keeps no unread title but is still up, and so is its summary.
        assertNotNull(notifications.getNotification(PushType.NEWS.getNotificationId()));
        // Only when the last news child goes does the NEWS summary go, and the WEATHER summary is
        // left alone.
        dismiss("c");
        assertNull(notifications.getNotification(PushType.NEWS.getNotificationId()));
        assertNotNull(notifications.getNotification(PushType.WEATHER.getNotificationId()));
    }

    @Test
    public void soundPlaysAtMostOnceInThrottleGapAndNotWhenSwitchedOff() {
        // Every push here asks for the default sound.
        String sound = ",'sound':'default','uuid':";
        news("1", "", sound + "'s1'");
        news("2", "", sound + "'s2'");
        // The first push sounds and vibrates. The second, arriving within the throttle gap, gets
        // neither.
        Notification first = notifications.getNotification(4 * "s1".hashCode());
        assertNotNull(first.sound);
        assertNotNull(first.vibrate);
        Notification second = notifications.getNotification(4 * "s2".hashCode());
        assertNull(second.sound);
        assertNull(second.vibrate);

        // A last sound time 301000 ms in the past lies outside the gap, so the next push sounds
        // again.
        Persistence.setLastPushSound(prefs, System.currentTimeMillis() - 301000);
        news("3", "", sound + "'s3'");
        assertNotNull(notifications.getNotification(4 * "s3".hashCode()).sound);

        // With sound and vibration switched off in settings, the push is silent and the last sound
        // time stays 0, so a muted push starts no new gap.
        prefs.edit().putBoolean(PushUtils.SETTING_SOUND, false).putBoolean(PushUtils.SETTING_VIBRATE, false).apply();
        Persistence.setLastPushSound(prefs, 0);
        news("4", "", sound + "'s4'");
        assertNull(notifications.getNotification(4 * "s4".hashCode()).sound);
        assertEquals(0, Persistence.getLastPushSound(prefs));
    }
}
