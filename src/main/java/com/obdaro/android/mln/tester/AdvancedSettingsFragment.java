/*
 * Reads tester options from shared preferences.
 */
package com.obdaro.android.mln.tester;

import android.content.SharedPreferences;

/**
 * Tester settings. Only the hidden-content switch is read by the app.
 */
public class AdvancedSettingsFragment {
    /**
     * Key under which the hidden-content switch is stored. A missing key reads as false.
     */
    private static final String PREF_SHOW_HIDDEN_CONTENT = "tester_show_hidden_content";

    /**
     * True when the tester asked to see hidden (dead) categories; off by default.
     */
    public static boolean shouldShowHiddenContent(SharedPreferences prefs) {
        return prefs.getBoolean(PREF_SHOW_HIDDEN_CONTENT, false);
    }
}
