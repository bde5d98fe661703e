/*
 * Declares the two ways code reads the current instant: raw epoch milliseconds or a Joda DateTime.
 */
package com.obdaro.time;

import org.joda.time.DateTime;

/**
 * Source of the current time, so callers can be given a fixed clock.
 */
public interface Clock {

    /**
     * @return milliseconds since the epoch
     */
    long timestamp();

    DateTime now();
}
