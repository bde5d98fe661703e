// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.util;

import java.util.Formatter;

public final class Util {

    private Util() {
    }

    /**
     * Writes the time into builder through formatter (which writes to builder) as m:ss, or h:mm:ss
     * from one hour; a negative time gets a leading '-'. Example: 60000 gives "1:00".
     */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        // Truncates to whole seconds (1999 ms gives 0:01), where ExoPlayer rounds to the nearest
        // second.
        long seconds = Math.abs(timeMs) / 1000;
        builder.setLength(0);
        if (timeMs < 0 && seconds > 0) {
            builder.append('-');
        }
        if (seconds >= 3600) {
            formatter.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        } else {
            formatter.format("%d:%02d", seconds / 60, seconds % 60);
        }
        return builder.toString();
    }
}
