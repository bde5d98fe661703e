/*
 * Builds an explicit delete intent that carries a push type and a title. On receiving one, it
 * rewrites the stored unread titles for that type and asks the notification code to clear the
 * type's summary. Intents with another action or with no push type are ignored.
 */
package com.obdaro.android.mln.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.mln.content.data.PushType;
import com.obdaro.android.mln.push.MLNPushNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Receives the delete intent of push notifications: a dismissed notification clears its title from
 * the unread titles of its push type (all of them when the intent names none), and the type's
 * summary once no child of its group is still posted.
 */
public class MLNReceiver extends BroadcastReceiver {
    public static final String ACTION_CLEAR_PUSH = "com.obdaro.android.mln.action.CLEAR_PUSH";
    private static final String EXTRA_PUSH_TYPE = "MLNReceiver.EXTRA_PUSH_TYPE";
    private static final String EXTRA_TITLE = "MLNReceiver.EXTRA_TITLE";

    /**
     * setClass makes the intent explicit, so it reaches only this receiver.
     */
    public static Intent clearPushIntent(Context context, PushType pushType, String title) {
        return new Intent(ACTION_CLEAR_PUSH).setClass(context, MLNReceiver.class)
                .putExtra(EXTRA_PUSH_TYPE, pushType)
                .putExtra(EXTRA_TITLE, title);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushType pushType = (PushType) intent.getSerializableExtra(EXTRA_PUSH_TYPE);
        if (ACTION_CLEAR_PUSH.equals(intent.getAction()) && pushType != null) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            Timber.d("Push of type %s dismissed (%s)", pushType, title);
            SharedPreferences prefs = MobileLocalNews.getSharedPreferences(context);
            List<String> unread = new ArrayList<>();
            List<String> saved = Persistence.getUnreadPushTitles(prefs, pushType);
            // With no title or nothing saved, the list stays empty, so every unread title of the
            // type is dropped.
            if (title != null && saved != null) {
                unread.addAll(saved);
                // Removes every copy of the title: saved [A, B, A] with title A leaves [B].
                unread.removeAll(Collections.singleton(title));
            }
            Persistence.setUnreadPushTitles(prefs, pushType, unread);
            // Runs whether or not anything was removed.
            MLNPushNotification.clearSummary(context, pushType);
        }
    }
}
