/*
 * Turns GPS and network location fixes into an RxJava stream that keeps a running best fix, and
 * offers a one-shot variant that stops early once a fix is recent and accurate enough.
 * getLocationUpdates merges the two provider streams and folds them with GET_BEST_LOCATION, which
 * defers to calculateBestLocation when both fixes exist, then drops repeated results. getLocation
 * bounds that stream by a time window and by GOOD_ENOUGH_LOCATION and emits its final value. The
 * two constants serve as thresholds both for comparing fixes and for the good-enough test.
 */
package com.obdaro.android.mln.application.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;

import com.google.common.base.MoreObjects;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import timber.log.Timber;

public class ObservableLocationService {

    /**
     * Two minutes (120000 ms). Fixes further apart than this are judged by age alone, and a fix
     * must be younger than this to count as good enough.
     */
    public static final long MIN_SIGNIFICANT_TIME_MS = TimeUnit.MINUTES.toMillis(2);
    /**
     * Accuracy threshold in metres. It is the largest accuracy loss allowed for a newer fix from
     * the same provider, and the bound a good-enough fix must stay under.
     */
    public static final int MIN_SIGNIFICANT_ACCURACY_M = 1000;

    /**
     * Both arguments must be non-null, which GET_BEST_LOCATION ensures. Example: last fix at t=0
     * with 50 m accuracy, current at t=60 s with 80 m, same provider. The gap is 60000 ms, so it
     * is not significant. The delta is +30 m, so the fix is neither more accurate nor
     * significantly worse. Because it is newer and from the same provider, the current fix wins.
     */
    private static Location calculateBestLocation(final Location lastLocation, final Location currentLocation) {
        // Check whether the new location fix is newer or older
        final long timeDelta = currentLocation.getTime() - lastLocation.getTime();
        // The absolute value means a current fix that is much older also counts as significant,
        // and then the newer last fix is kept.
        final boolean isSignificantlyNewer = Math.abs(timeDelta) > MIN_SIGNIFICANT_TIME_MS;
        final boolean isNewer = timeDelta > 0;

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (currentLocation.getAccuracy() - lastLocation.getAccuracy());
        // getAccuracy is a radius, so a larger value is worse. The int cast drops fractional
        // metres before the comparisons.
        final boolean isSignificantlyLessAccurate = accuracyDelta > MIN_SIGNIFICANT_ACCURACY_M;
        final boolean isMoreAccurate = accuracyDelta < 0;

        // Check if the old and new location are from the same provider
        final String lastProvider = lastLocation.getProvider();
        final String currentProvider = currentLocation.getProvider();
        // Compares providers in a null-safe way, so two null providers count as the same.
        final boolean isFromSameProvider = lastProvider == null ? currentProvider == null
                : lastProvider.equals(currentProvider);

        // Determine location quality
        // using a combination of recency and accuracy
        final Location bestLocation;
        // When the gap exceeds two minutes, age alone decides and accuracy is ignored.
        if (isSignificantlyNewer) {
            bestLocation = isNewer ? currentLocation : lastLocation;
        } else if (isMoreAccurate) {
            bestLocation = currentLocation;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // A newer fix that is not more accurate still replaces the old one, but only from the
            // same provider and at most 1000 m worse.
            bestLocation = currentLocation;
        } else {
            // Covers equal accuracy with older or same-time fixes, a switch of provider without
            // better accuracy, and large accuracy losses.
            bestLocation = lastLocation;
        }

        return bestLocation;
    }

    /**
     * Accumulator for scan: the first argument is the running best, the second is the newest
     * emission. If only one is null, the other is returned. Guava's firstNonNull throws if both
     * are null.
     */
    private static final Func2<Location, Location, Location> GET_BEST_LOCATION = new Func2<Location, Location, Location>() {
        @Override
        public Location call(final Location lastLocation, final Location currentLocation) {

            final Location bestLocation;

            if (null != lastLocation && null != currentLocation) {
                bestLocation = calculateBestLocation(lastLocation, currentLocation);
            } else {
                bestLocation = MoreObjects.firstNonNull(lastLocation, currentLocation);
            }

            Timber.d("Best location was %s", bestLocation.equals(lastLocation) ? "last" : "current");

            return bestLocation;
        }
    };

    /**
     * Predicate for takeUntil; returning true ends the one-shot stream after emitting this fix.
     * Example: a fix 30 s old at 20 m gives true, while one 3 min old gives false. Because of the
     * absolute value, timestamps up to two minutes in the future also pass.
     */
    private static final Func1<Location, Boolean> GOOD_ENOUGH_LOCATION = new Func1<Location, Boolean>() {
        @Override
        public Boolean call(Location location) {

            final long timeDelta = System.currentTimeMillis() - location.getTime();
            final int accuracy = (int) location.getAccuracy();

            final boolean result =
                    Math.abs(timeDelta) < ObservableLocationService.MIN_SIGNIFICANT_TIME_MS
                            && accuracy < ObservableLocationService.MIN_SIGNIFICANT_ACCURACY_M;

            Timber.d("good enough location = %b, time delta is %s ns, accuracy is %s: location > %s",
                    result,
                    timeDelta,
                    accuracy,
                    location
            );

            return result;
        }
    };

    private final LocationManager manager;

    public ObservableLocationService(final Context context) {
        // Stores the manager obtained from the application context rather than from the caller's
        // context.
        this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public static Location getLastLocation(Context context) {
        // The passive provider reports fixes already obtained by other providers.
        // getLastKnownLocation may return null when none is cached.
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Requires both permissions, which is stricter than the anyOf declared on the location
     * methods.
     */
    public static boolean hasPermission(final Context context) {

        return PackageManager.PERMISSION_GRANTED ==
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) &&
                PackageManager.PERMISSION_GRANTED ==
                        ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        );
    }


    /**
     * Get an observable stream of location updates. The stream will not emit the same location twice in a row.
     * <p/>
     * <b>permission.ACCESS_COARSE_LOCATION</b> or <b>permission.ACCESS_FINE_LOCATION</b> are required for this method
     *
     * @see android.Manifest.permission#ACCESS_COARSE_LOCATION
     * @see android.Manifest.permission#ACCESS_FINE_LOCATION
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public Observable<Location> getLocationUpdates() {
        final Observable<Location> gpsLocations = LocationOnSubscribe.locate(manager, LocationManager.GPS_PROVIDER, 0, 0);
        final Observable<Location> networkLocations = LocationOnSubscribe.locate(manager, LocationManager.NETWORK_PROVIDER, 0, 0);

        // scan emits the running best after each fix from either provider. distinctUntilChanged
        // suppresses an emission when the previous best was kept.
        return Observable.merge(gpsLocations, networkLocations).scan(GET_BEST_LOCATION).distinctUntilChanged();
    }

    /**
     * Get a single location.
     * <p/>
     * <b>permission.ACCESS_COARSE_LOCATION</b> or <b>permission.ACCESS_FINE_LOCATION</b> are required for this method
     *
     * @param time  the size of the window of time for <code>timeUnit</code>
     * @param timeUnit the unit of time for <code>time</code>
     * @see android.Manifest.permission#ACCESS_COARSE_LOCATION
     * @see android.Manifest.permission#ACCESS_FINE_LOCATION
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public Observable<Location> getLocation(final int time, final TimeUnit timeUnit) {

        // take bounds the listening window, and takeUntil completes right after the first
        // good-enough fix. last then emits the final fix; in RxJava it signals
        // NoSuchElementException if no fix arrived in the window.
        return getLocationUpdates().take(time, timeUnit).takeUntil(GOOD_ENOUGH_LOCATION).last();

    }
}
