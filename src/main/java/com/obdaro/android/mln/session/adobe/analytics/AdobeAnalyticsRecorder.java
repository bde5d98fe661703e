/*
 * Forwards app events to the Adobe mobile library. setup runs from both attach and startSession:
 * it gives Config the application context and builds a fixed map of base context data. That map is
 * then passed to lifecycle collection when an activity resumes, and to each AdobeAction or
 * AdobeState when it builds the context data it is tracked with. A paused activity stops lifecycle
 * collection, so resume and pause calls are expected to come in pairs.
 */
package com.obdaro.android.mln.session.adobe.analytics;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.obdaro.android.mln.session.ReadableSessionInfo;
import com.obdaro.android.mln.session.events.BaseEventRecorder;
import com.obdaro.android.mln.session.events.Event;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

public class AdobeAnalyticsRecorder extends BaseEventRecorder {

    /**
     * Empty until setup runs, so lifecycle data or events sent before attach or startSession carry
     * no base context.
     */
    private Map<String, Object> baseContextData = ImmutableMap.of();

    @Override
    public void attach(Context context, String appName, String version) {
        setup(context, false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Config.collectLifecycleData(activity, baseContextData);
    }

    @Override
    public void onEvent(final Event event) {
        // This is a separate if, not an else-if, so an event that is both an AdobeAction and an
        // AdobeState is tracked once as each.
        if (event instanceof AdobeAction) {
            AdobeAction action = (AdobeAction) event;
            Analytics.trackAction(action.getActionName(), action.getContextData(baseContextData));
        }
        if (event instanceof AdobeState) {
            AdobeState state = (AdobeState) event;
            Analytics.trackState(state.getStateName(), state.getContextData(baseContextData));
        }
    }

    @Override
    public void startSession(Context context, String packageName, String version, ReadableSessionInfo info) {
        setup(context, true);
    }

    @Override
    public void endSession(Context context, ReadableSessionInfo info) {
    }

    private void setup(Context context, boolean adobe3) {
        // get the app's context
        Context ctx = context.getApplicationContext();

        // need to set the application context for the Adobe mobile library
        Config.setContext(ctx);

        String marketName = "Earthquake";
        // Lowercases with a fixed locale and removes spaces, so "Earthquake" becomes "earthquake",
        // which is appended to the market name below.
        final String appNameTrimmed = marketName.toLowerCase(Locale.US).replace(" ", "");
        baseContextData = ImmutableMap.<String, Object>builder()
                .put("gnt.ProductName", "bcstnewsandroidphone")
                .put("gnt.MarketName", "gpapermobilebcst" + appNameTrimmed)
                .build();
    }
}
