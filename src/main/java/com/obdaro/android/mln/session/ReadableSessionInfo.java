package com.obdaro.android.mln.session;

import org.joda.time.DateTime;

/**
 * What recorders may read about the current session.
 */
public interface ReadableSessionInfo {

    String getSessionId();

    DateTime getStartDate();
}
