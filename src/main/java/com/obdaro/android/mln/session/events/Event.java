/*
 * Common contract of every recorded event: the time it was made.
 */
package com.obdaro.android.mln.session.events;

/**
 * An analytics event, stamped with the session clock's time when it was made.
 */
public interface Event {

    long getTimestamp();
}
