/*
 * Stores and reads a list of UserChannel objects as one Gson JSON string under a single
 * shared-preferences key. saveUserChannels serializes the whole list, replacing what was there,
 * and restoreUserChannels parses it back. Each channel holds a Config with a single userPush flag.
 */
package com.obdaro.android.mln.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import timber.log.Timber;

/**
 * The user's weather channels, kept as JSON in the app's shared preferences.
 */
public class ApplicationUserChannelStore {
    private static final String PREF_USER_CHANNELS = "ApplicationUserChannelStore.USER_CHANNELS";
    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;

    public ApplicationUserChannelStore(Context context) {
        prefs = MobileLocalNews.getSharedPreferences(context);
    }

    /**
     * @return the stored channels, or null when none were stored or they cannot be read
     */
    public List<UserChannel> restoreUserChannels() {
        // A missing key gives null here, and Gson's fromJson returns null for a null string, which
        // is how the nothing-stored case reaches the caller.
        String json = prefs.getString(PREF_USER_CHANNELS, null);
        try {
            // The anonymous TypeToken subclass keeps the generic List<UserChannel> type, so Gson
            // builds UserChannel elements rather than maps.
            return GSON.fromJson(json, new TypeToken<List<UserChannel>>() {}.getType());
        } catch (JsonParseException e) {
            Timber.w(e, "Could not read the stored user channels");
            return null;
        }
    }

    public void saveUserChannels(List<UserChannel> channels) {
        // A null list is serialized as the JSON null literal and so reads back as null.
        prefs.edit().putString(PREF_USER_CHANNELS, GSON.toJson(channels)).apply();
    }

    /**
     * Gson reads and writes the config field by reflection, so its name is the JSON key and
     * renaming it stops stored data from filling it.
     */
    public static class UserChannel {
        private Config config;

        public UserChannel(Config config) {
            this.config = config;
        }

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        /**
         * The user gets pushes for this channel.
         */
        private boolean userPush;

        public Config(boolean userPush) {
            this.userPush = userPush;
        }

        public boolean isUserPush() {
            return userPush;
        }
    }
}
