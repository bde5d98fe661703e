package com.obdaro.android.mln.application;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

import com.obdaro.android.mln.application.user.UserID;
import com.obdaro.android.mln.session.MLNSession;
import com.obdaro.utils.url.ModifiableURL;
import com.google.common.base.Preconditions;

/**
 * Provides utility methods to apply application data to an url template
 */
public class AppDataUtils {

    /**
     * Applies any and all knowable data regarding information about the running app/device
     * installation
     *
     * @param context the context to use (optional)
     * @param url     the url to modify
     */
    public static void applyAppAndPhoneData(@Nullable Context context,
                                            ModifiableURL url,
                                            boolean isAdRelated) {
        // Only the url is required; context may be null, and every placeholder except the device
        // UUID is still filled.
        Preconditions.checkNotNull(url);
        url.replaceFirstMatchingValue("_DEVICE_TYPE_ID_", "1");
        url.replaceFirstMatchingValue("_APP_VERSION_", "v4.27.0.5");
        url.replaceFirstMatchingValue("_DEVICE_VERSION_", MobileLocalNews.getOsVersion());
        // The UUID hash needs a context, so without one the _DEVICE_UUID_ placeholder is left in
        // the url as it is.
        if (context != null) {
            url.replaceFirstMatchingValue("_DEVICE_UUID_",
                                          UserID.getUuidHash(context, isAdRelated));
        }
        url.replaceFirstMatchingValue("_WS_VERSION_", "4");
        url.replaceFirstMatchingValue("_DEVICE_DESC_", MobileLocalNews.getPhoneModel());
    }

    /**
     * applies a default location that is arbitrary ( as opposed to currentLocation )
     *
     * @param url the url that receives the replacement
     */
    public static void applyDefaultLocationData(ModifiableURL url) {
        Preconditions.checkNotNull(url);
        // This is the same fixed pair that applyLocationData writes when no location has been
        // detected.
        url.replaceFirstMatchingValue("_LATITUDE_", "-999");
        url.replaceFirstMatchingValue("_LONGITUDE_", "-999");
    }

    /**
     * Applies the detected location to the given url, or the default location if none is known
     *
     * @param url the url that receives the replacement
     */
    public static void applyLocationData(ModifiableURL url) {
        Preconditions.checkNotNull(url);
        // This stays null until setDetectedLocation receives a non-null location. After that, a
        // null update never clears it.
        Location loc = MobileLocalNews.getDetectedLocation();
        if (loc != null) {
            url.replaceFirstMatchingValue("_LATITUDE_", Double.toString(loc.getLatitude()));
            url.replaceFirstMatchingValue("_LONGITUDE_", Double.toString(loc.getLongitude()));
        } else {
            url.replaceFirstMatchingValue("_LATITUDE_", "-999");
            url.replaceFirstMatchingValue("_LONGITUDE_", "-999");
        }
    }

    /**
     * Unlike the one-argument overload, this one has no default fallback, so a null location
     * throws.
     */
    public static void applyLocationData(ModifiableURL url, Location location) {
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(location);

        url.replaceFirstMatchingValue("_LATITUDE_", Double.toString(location.getLatitude()));
        url.replaceFirstMatchingValue("_LONGITUDE_", Double.toString(location.getLongitude()));
    }

    public static void applyRunData(ModifiableURL url, Context context) {
        Preconditions.checkNotNull(url);
        // A context is required here, unlike in applyAppAndPhoneData, because the run id comes
        // from the session.
        Preconditions.checkNotNull(context);
        url.replaceFirstMatchingValue("_RUN_ID_",
                                      MLNSession.getExistingInstance(context).getSessionId());
    }
}
