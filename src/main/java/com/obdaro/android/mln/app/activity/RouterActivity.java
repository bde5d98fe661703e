/*
 * Reads the push's uri, title, type and timestamp from its intent and logs them. It then records a
 * push-open event, may restore the push app id, starts the target screen and finishes at once, so
 * it never shows a screen of its own. IntentBuilder fills the same extras and targets this
 * activity. Extras missing from an intent read as null, 0 or false.
 */
package com.obdaro.android.mln.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdaro.android.mln.application.MLNBaseActivity;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.content.data.PushType;
import com.obdaro.android.mln.content.navigation.MlnUriIntents;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.mlndata.uri.MlnUri;

import timber.log.Timber;

/**
 * Tap target of a push notification: records the push app open and opens the push's uri, or the
 * app's start when it has none. Before loading completes, MLNBaseActivity sends the intent through
 * loading, which starts it again afterwards; onboarding is left to the screen it opens.
 */
public class RouterActivity extends MLNBaseActivity {
    private static final String EXTRA_TIMESTAMP = "RouterActivity.EXTRA_TIMESTAMP";
    private static final String EXTRA_URI = "RouterActivity.EXTRA_URI";
    private static final String EXTRA_TITLE = "RouterActivity.EXTRA_TITLE";
    private static final String EXTRA_PUSH_TYPE = "RouterActivity.EXTRA_PUSH_TYPE";
    private static final String EXTRA_RESET_APP_ID = "RouterActivity.EXTRA_RESET_APP_ID";
    /**
     * The app id that pushes are sent for (the default one).
     */
    private static final String PUSH_APP_ID = "2215";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished this activity to route through loading;
        // returning here keeps the event from being recorded on that pass as well as on the
        // restart.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        MlnUri uri = (MlnUri) intent.getSerializableExtra(EXTRA_URI);
        String title = intent.getStringExtra(EXTRA_TITLE);
        Timber.i("Push (%s, sent %d) opened: %s", intent.getSerializableExtra(EXTRA_PUSH_TYPE),
                 intent.getLongExtra(EXTRA_TIMESTAMP, 0), uri);

        MLNSession session = MLNSession.getExistingInstance(this);
        // The event is labelled with the title, else the uri's string, else null.
        session.recordEvent(session.getEventFactory().createPushAppOpenEvent(
                title != null ? title : uri != null ? uri.asStringUrl() : null));

        // A tester may have switched app ids; the push's uri names content of the push's app, so
        // that app is set again, and the next screen waits for it to load.
        if (intent.getBooleanExtra(EXTRA_RESET_APP_ID, false)
                && !PUSH_APP_ID.equals(MobileLocalNews.getAppId())) {
            MobileLocalNews.getInstance(this).setAppId(PUSH_APP_ID);
        }

        // Without a uri the app's launch intent is used. If the package manager returns none,
        // nothing is started, but the activity still finishes.
        Intent next = uri != null ? MlnUriIntents.forUri(this, uri)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (next != null) {
            startActivity(next);
        }
        finish();
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent();

        public IntentBuilder(long timestamp) {
            // The timestamp is set at construction, so every built intent carries one.
            intent.putExtra(EXTRA_TIMESTAMP, timestamp);
        }

        public IntentBuilder setUri(MlnUri uri, String title, PushType pushType) {
            // Uri, title and type are set together; an intent built without setUri opens the app's
            // start.
            intent.putExtra(EXTRA_URI, uri)
                  .putExtra(EXTRA_TITLE, title)
                  .putExtra(EXTRA_PUSH_TYPE, pushType);
            return this;
        }

        public IntentBuilder resetAppId(boolean reset) {
            intent.putExtra(EXTRA_RESET_APP_ID, reset);
            return this;
        }

        public Intent createIntent(Context context) {
            // Copies the template, so one builder can make several independent intents. NEW_TASK
            // lets the intent be started from a context that is not an activity.
            return new Intent(intent).setClass(context, RouterActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
