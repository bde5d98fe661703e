/*
 * Fields an action event hands to Google Analytics. The value is absent when the event has no
 * number to report.
 */
package com.obdaro.android.mln.session.google.analytics;

import com.google.common.base.Optional;

/**
 * An event described by category, action, label and an optional value.
 */
public interface GoogleAnalyticsEvent {

    String getEventCategory();

    String getEventAction();

    String getEventLabel();

    Optional<Long> getEventValue();
}
