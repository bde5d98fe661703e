/*
 * App-open action event in the app-open category. The private constructor leaves fromPush as the
 * only way to build one.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

/**
 * The app was opened; the label tells from what.
 */
public class AppOpenEvent extends ActionEvent {

    private AppOpenEvent(final long timestamp, final String action, final String label) {
        super(timestamp, EventConstants.EVENT_CATEGORY_APP_OPEN, action, label);
    }

    /**
     * The push payload becomes the label as given, paired with the push action.
     */
    public static AppOpenEvent fromPush(final long timestamp, final String pushData) {
        return new AppOpenEvent(timestamp, EventConstants.EVENT_ACTION_APP_OPEN_PUSH, pushData);
    }
}
