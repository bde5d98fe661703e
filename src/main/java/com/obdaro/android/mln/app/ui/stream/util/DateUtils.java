/*
 * Turns an epoch-millisecond time into a short relative label taken from string resources. It
 * measures against the device clock at the moment of the call.
 */
package com.obdaro.android.mln.app.ui.stream.util;

import android.content.res.Resources;

import com.obdaro.android.mln.R;

import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * How long ago the time was: "Just now" under a minute (or in the future), then whole minutes,
     * hours, and days, e.g. "5 min ago".
     */
    public static String formatElapsedTime(Resources resources, long epochMs) {
        long elapsed = System.currentTimeMillis() - epochMs;
        // toMinutes truncates, so 119 seconds counts as 1 minute. A time in the future gives a
        // negative count, which falls into the first branch.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        if (minutes < 1) {
            return resources.getString(R.string.elapsed_just_now);
        } else if (minutes < 60) {
            return resources.getString(R.string.elapsed_minutes, minutes);
        } else if (minutes < 24 * 60) {
            // Whole hours come from integer division, so 150 minutes shows as 2 hours.
            return resources.getString(R.string.elapsed_hours, minutes / 60);
        }
        // For example, 3000 minutes gives 2 days. The count is passed twice: once to pick the
        // plural form and once as the format argument.
        int days = (int) (minutes / (24 * 60));
        return resources.getQuantityString(R.plurals.elapsed_days, days, days);
    }
}
