/*
 * Wraps LocationManager's callback listener as an RxJava 1 Observable. locate passes a new
 * instance to Observable.create. Each subscription registers its own listener, forwards every fix
 * to onNext, and adds a Subscription that removes that listener on unsubscribe. The stream never
 * completes on its own, so callers must end it themselves.
 */
package com.obdaro.android.mln.application.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Emits one provider's location updates; unsubscribing removes the listener. Updates arrive on
 * the main looper.
 */
public class LocationOnSubscribe implements Observable.OnSubscribe<Location> {
    private final LocationManager manager;
    private final String provider;
    /**
     * Passed unchanged to requestLocationUpdates: the minimum time between updates in
     * milliseconds.
     */
    private final long minTime;
    /**
     * Passed unchanged to requestLocationUpdates: the minimum distance between updates in meters.
     */
    private final float minDistance;

    private LocationOnSubscribe(LocationManager manager, String provider, long minTime, float minDistance) {
        this.manager = manager;
        this.provider = provider;
        this.minTime = minTime;
        this.minDistance = minDistance;
    }

    /**
     * The caller must hold a location permission. A provider the device lacks ends the stream
     * with an error.
     */
    public static Observable<Location> locate(LocationManager manager, String provider, long minTime, float minDistance) {
        // Observable.create runs call once per subscriber, so two subscribers register two
        // separate listeners.
        return Observable.create(new LocationOnSubscribe(manager, provider, minTime, minDistance));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void call(final Subscriber<? super Location> subscriber) {
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Only fixes are forwarded. The status and provider callbacks below do nothing, so
                // turning a provider off does not end the stream.
                subscriber.onNext(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Passing the main looper delivers callbacks on the main thread, whichever thread
        // subscribed.
        manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
        // Runs whenever the subscriber unsubscribes, including when an operator downstream such as
        // take or timeout ends the stream.
        subscriber.add(Subscriptions.create(() -> manager.removeUpdates(listener)));
    }
}
