/*
 * Answers Joda's zone lookups by wrapping java.util.TimeZone in a DateTimeZone subclass, and
 * caches each wrapper by id in a concurrent map. Offsets and names are read from the TimeZone at
 * each call. Transitions, which TimeZone does not expose, are found by stepping a day at a time
 * and then bisecting down to the millisecond. UTC is answered with Joda's own constant and is
 * added to the id list.
 */
package com.obdaro.android.common;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joda zone provider that builds zones on java.util.TimeZone instead of reading Joda's own zone
 * files, so the first zone lookup is fast. Zones are made once per id.
 */
public class FastDateTimeZoneProvider implements Provider {
    private final Map<String, DateTimeZone> zones = new ConcurrentHashMap<>();

    @Override
    public DateTimeZone getZone(String id) {
        // A null id gives null and is never cached.
        if (id == null) {
            return null;
        }
        if ("UTC".equals(id)) {
            return DateTimeZone.UTC;
        }
        DateTimeZone zone = zones.get(id);
        if (zone == null) {
            // Custom ids are normalised as well: "GMT+1" comes back as "GMT+01:00", so it is
            // refused below, while "GMT+01:00" is accepted.
            TimeZone timeZone = TimeZone.getTimeZone(id);
            // TimeZone answers GMT for an id it does not know; Joda wants null then.
            if (!timeZone.getID().equals(id)) {
                return null;
            }
            zone = new TimeZoneBacked(timeZone);
            zones.put(id, zone);
        }
        return zone;
    }

    @Override
    public Set<String> getAvailableIDs() {
        Set<String> ids = new HashSet<>(Arrays.asList(TimeZone.getAvailableIDs()));
        // The ids go into a set, so no duplicate arises if TimeZone already lists UTC.
        ids.add("UTC");
        return ids;
    }

    private static final class TimeZoneBacked extends DateTimeZone {
        private static final long DAY_MS = 24L * 60 * 60 * 1000;
        /**
         * Transitions are looked for up to a year either side, a day at a time.
         */
        private static final int DAYS_SEARCHED = 366;
        private final TimeZone timeZone;

        TimeZoneBacked(TimeZone timeZone) {
            super(timeZone.getID());
            this.timeZone = timeZone;
        }

        @Override
        public String getNameKey(long instant) {
            // Uses the short name in the US locale, the daylight or the standard one depending on
            // whether the instant falls in daylight time.
            return timeZone.getDisplayName(timeZone.inDaylightTime(new Date(instant)), TimeZone.SHORT, Locale.US);
        }

        @Override
        public int getOffset(long instant) {
            return timeZone.getOffset(instant);
        }

        @Override
        public int getStandardOffset(long instant) {
            // During daylight time the standard offset is the full offset less the daylight saving
            // amount.
            return timeZone.inDaylightTime(new Date(instant))
                    ? timeZone.getOffset(instant) - timeZone.getDSTSavings()
                    : timeZone.getOffset(instant);
        }

        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public long nextTransition(long instant) {
            return findTransition(instant, DAY_MS);
        }

        @Override
        public long previousTransition(long instant) {
            return findTransition(instant, -DAY_MS);
        }

        /**
         * Forwards: the first instant with a new offset. Backwards: the last instant before the
         * offset of {@code instant} began. The instant itself when none is found.
         */
        private long findTransition(long instant, long step) {
            // Offsets are compared, not names, so a transition that changes only the name is not
            // found.
            final int offset = getOffset(instant);
            for (int i = 1; i <= DAYS_SEARCHED; i++) {
                long t = instant + i * step;
                // Stops when the instant plus the step wraps past the range of long, so the search
                // cannot turn round into the wrong direction.
                if ((step > 0) != (t > instant)) {
                    break;
                }
                if (getOffset(t) != offset) {
                    long same = t - step;
                    long other = t;
                    // Invariant: same has the starting offset and other does not. Halving closes
                    // the gap to 1 ms, which leaves other on the first changed millisecond going
                    // forwards, or on the last millisecond of the earlier offset going backwards.
                    // A one-day gap of 86,400,000 ms closes in about 27 halvings.
                    while (Math.abs(other - same) > 1) {
                        long mid = same + (other - same) / 2;
                        if (getOffset(mid) == offset) {
                            same = mid;
                        } else {
                            other = mid;
                        }
                    }
                    return other;
                }
            }
            return instant;
        }

        @Override
        public boolean equals(Object object) {
            // Equality is by id alone, so two wrappers for one id compare equal.
            return object instanceof TimeZoneBacked && getID().equals(((TimeZoneBacked) object).getID());
        }
    }
}
