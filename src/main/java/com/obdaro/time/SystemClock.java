/*
 * A singleton Clock backed by System.currentTimeMillis. The private constructor makes getInstance
 * the only way to obtain one.
 */
package com.obdaro.time;

import org.joda.time.DateTime;

/**
 * Clock that reads the system time.
 */
public class SystemClock implements Clock {
    private static final SystemClock INSTANCE = new SystemClock();

    public static SystemClock getInstance() {
        return INSTANCE;
    }

    private SystemClock() {
    }

    @Override
    public long timestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public DateTime now() {
        // Builds the DateTime from timestamp, so both methods read the same source. The result is
        // in the default time zone.
        return new DateTime(timestamp());
    }
}
