/*
 * Contract for reporting a screen view to Google Analytics by name.
 */
package com.obdaro.android.mln.session.google.analytics;

/**
 * A screen view described by the screen's name.
 */
public interface GoogleAnalyticsScreen {

    String getScreenName();
}
