/*
 * Static getters and setters over a SharedPreferences the caller passes in, each pairing a fixed
 * key with a default value. Every key is prefixed with the class's simple name. Two keys end in a
 * dot and take a suffix (a subcategory id or a push type), so there is one stored value per
 * suffix. Every write uses apply, which updates the in-memory store at once and writes to disk in
 * the background.
 */
package com.obdaro.android.mln.application;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.obdaro.android.mln.content.data.PushType;
import com.obdaro.android.tools.data.DataUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Reads and writes the app's saved values in the given preferences.
 */
public class Persistence {
    /**
     * Every key is built from this name, so renaming the class changes all keys and leaves values
     * already saved on devices unreachable.
     */
    private static final String TAG = Persistence.class.getSimpleName();
    private static final String STABLE_SEGMENTATION_ID = TAG + ".STABLE_SEGMENTATION_ID";
    private static final String ARTICLE_FONT_SIZE_INDEX = TAG + ".ARTICLE_FONT_SIZE_INDEX";
    /**
     * The subcategory id is appended, e.g. id "abc" gives the key
     * "Persistence.CONTENT_LAST_ACCESSED.abc".
     */
    private static final String CONTENT_LAST_ACCESSED = TAG + ".CONTENT_LAST_ACCESSED.";
    private static final String USER_OPT_IN_STATUS = TAG + ".USER_OPT_IN_STATUS";
    private static final String LAST_HANDLED_PUSH_UUID = TAG + ".LAST_HANDLED_PUSH_UUID";
    private static final String GCM_TOKEN = TAG + ".GCM_TOKEN";
    private static final String DEFERRED_UNREGISTER = TAG + ".DEFERRED_UNREGISTER";
    /**
     * The push type's string form is appended, giving a separate JSON entry for each type.
     */
    private static final String UNREAD_PUSH_TITLES = TAG + ".UNREAD_PUSH_TITLES.";
    private static final String LAST_PUSH_SOUND = TAG + ".LAST_PUSH_SOUND";
    private static final String ONBOARDING_DONE = TAG + ".ONBOARDING_DONE";

    /**
     * A number from 0 to 99, drawn once per install and kept.
     */
    public static int getStableSegmentationId(SharedPreferences prefs) {
        // A number is drawn only when the key is absent, so it survives restarts; nextInt(100)
        // gives 0 to 99. The read below already sees the new value because apply updates the
        // in-memory store before it returns, so the default 0 is not used after a draw.
        if (!prefs.contains(STABLE_SEGMENTATION_ID)) {
            prefs.edit().putInt(STABLE_SEGMENTATION_ID, new Random().nextInt(100)).apply();
        }
        return prefs.getInt(STABLE_SEGMENTATION_ID, 0);
    }

    /**
     * The article text size step; 1 (normal) until changed.
     */
    public static int getArticleFontSizeIndex(SharedPreferences prefs) {
        return prefs.getInt(ARTICLE_FONT_SIZE_INDEX, 1);
    }

    public static void setContentLastAccessed(SharedPreferences prefs, String subcategoryId, long timestamp) {
        prefs.edit().putLong(CONTENT_LAST_ACCESSED + subcategoryId, timestamp).apply();
    }

    /**
     * 1 means the user takes news pushes, which is the default.
     */
    public static int getUserOptInStatus(SharedPreferences prefs) {
        return prefs.getInt(USER_OPT_IN_STATUS, 1);
    }

    public static void setUserOptInStatus(SharedPreferences prefs, int status) {
        prefs.edit().putInt(USER_OPT_IN_STATUS, status).apply();
    }

    @Nullable
    public static String getLastHandledPushUuid(SharedPreferences prefs) {
        return prefs.getString(LAST_HANDLED_PUSH_UUID, null);
    }

    public static void setLastHandledPushUuid(SharedPreferences prefs, String uuid) {
        prefs.edit().putString(LAST_HANDLED_PUSH_UUID, uuid).apply();
    }

    /**
     * Drops the saved GCM token, so that push registration starts over.
     */
    public static void clearUnregisterOldGCMToken(SharedPreferences prefs) {
        prefs.edit().remove(GCM_TOKEN).apply();
    }

    /**
     * Adds the channel to those waiting to be unregistered.
     */
    public static void requestDeferredUnregister(SharedPreferences prefs, String channelId) {
        // The set returned by getStringSet must not be modified, so it is copied before adding.
        // Adding a channel that is already waiting leaves the set unchanged.
        Set<String> channels = new HashSet<>(prefs.getStringSet(DEFERRED_UNREGISTER, new HashSet<String>()));
        channels.add(channelId);
        prefs.edit().putStringSet(DEFERRED_UNREGISTER, channels).apply();
    }

    /**
     * @return the unread titles of the push type, newest first, or null when none were saved
     */
    @Nullable
    public static List<String> getUnreadPushTitles(SharedPreferences prefs, PushType type) {
        String json = prefs.getString(UNREAD_PUSH_TITLES + type, null);
        // Titles are stored as one JSON array string. Arrays.asList gives a fixed-size list, so
        // callers cannot add entries to it or remove them.
        return json == null ? null : Arrays.asList(DataUtils.gson().fromJson(json, String[].class));
    }

    public static void setUnreadPushTitles(SharedPreferences prefs, PushType type, List<String> titles) {
        // Gson writes the list in its given order, so a later read returns the titles in the order
        // passed here.
        prefs.edit().putString(UNREAD_PUSH_TITLES + type, DataUtils.gson().toJson(titles)).apply();
    }

    /**
     * @return when a push last played a sound (epoch ms), 0 if never
     */
    public static long getLastPushSound(SharedPreferences prefs) {
        return prefs.getLong(LAST_PUSH_SOUND, 0);
    }

    public static void setLastPushSound(SharedPreferences prefs, long epochMs) {
        prefs.edit().putLong(LAST_PUSH_SOUND, epochMs).apply();
    }

    public static boolean isOnboardingDone(SharedPreferences prefs) {
        // False until setOnboardingDone is called; nothing here sets it back to false.
        return prefs.getBoolean(ONBOARDING_DONE, false);
    }

    public static void setOnboardingDone(SharedPreferences prefs) {
        prefs.edit().putBoolean(ONBOARDING_DONE, true).apply();
    }
}
