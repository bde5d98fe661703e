/*
 * Parses date-time text with Joda-Time into an Optional, so parse failures never reach the caller
 * as exceptions.
 */
package com.obdaro.mlndata.utils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.joda.time.DateTime;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Parses an ISO-8601 date time; null, empty and unparseable text give absent.
     */
    public static Optional<DateTime> tryParseDateTime(String text) {
        if (Strings.isNullOrEmpty(text)) {
            return Optional.absent();
        }
        try {
            // DateTime.parse keeps the offset written in the text; for example, a trailing Z gives
            // a UTC time.
            return Optional.of(DateTime.parse(text));
        } catch (IllegalArgumentException e) {
            return Optional.absent();
        }
    }
}
