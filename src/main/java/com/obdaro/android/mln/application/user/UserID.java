/*
 * Returns a per-install id as the SHA-256 hex digest of a random UUID kept in the app's
 * preferences, with one UUID for ad-related callers and another for all others. The first call for
 * each kind makes and saves the UUID; later calls hash the saved one, so the result stays the same
 * until the preferences are cleared.
 */
package com.obdaro.android.mln.application.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * This install's ids: random UUIDs made on first use and kept in the app's preferences, handed
 * out only as hashes. Ad requests get a separate id, so they cannot be joined with the others.
 */
public class UserID {
    private static final String PREF_UUID = UserID.class.getSimpleName() + ".UUID";
    private static final String PREF_AD_UUID = UserID.class.getSimpleName() + ".AD_UUID";

    public static String getUuidHash(Context context, boolean isAdRelated) {
        SharedPreferences prefs = MobileLocalNews.getSharedPreferences(context);
        // The flag picks one of two separate UUIDs, so the two hashes have nothing in common.
        String key = isAdRelated ? PREF_AD_UUID : PREF_UUID;
        String uuid = prefs.getString(key, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(key, uuid).apply();
        }
        // Guava's HashCode.toString gives 64 lowercase hex characters for the 256-bit digest.
        return Hashing.sha256().hashString(uuid, StandardCharsets.UTF_8).toString();
    }
}
