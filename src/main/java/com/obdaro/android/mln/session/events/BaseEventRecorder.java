/*
 * Hooks a recorder can override to follow the app: attach at setup, activity pause and resume,
 * each event, and the start and end of a session with its info. A subclass overrides only the
 * calls it needs.
 */
package com.obdaro.android.mln.session.events;

import android.app.Activity;
import android.content.Context;

import com.obdaro.android.mln.session.ReadableSessionInfo;

/**
 * Receives the session's lifecycle calls and events. Every method does nothing unless overridden.
 */
public abstract class BaseEventRecorder {

    public void attach(Context context, String appName, String version) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onEvent(Event event) {
    }

    public void startSession(Context context, String packageName, String version, ReadableSessionInfo info) {
    }

    public void endSession(Context context, ReadableSessionInfo info) {
    }
}
