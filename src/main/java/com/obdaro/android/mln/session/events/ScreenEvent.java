/*
 * Base for screen-view events. One name serves as both the Google Analytics screen name and the
 * Adobe state name, so the two trackers always report the same string. Subclasses choose the name,
 * often as a PATH join.
 */
package com.obdaro.android.mln.session.events;

import com.obdaro.android.mln.session.adobe.analytics.AdobeState;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsScreen;

/**
 * A screen view, recorded as a Google Analytics screen and an Adobe state of the same name.
 */
public abstract class ScreenEvent extends BaseEvent implements GoogleAnalyticsScreen, AdobeState {

    private final String screenName;

    protected ScreenEvent(final long timestamp, final String screenName) {
        super(timestamp);
        this.screenName = screenName;
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public String getStateName() {
        return screenName;
    }
}
