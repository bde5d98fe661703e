/*
 * Checks how ObservableLocationService filters fixes, using Robolectric's shadow LocationManager.
 * send() pushes one Location with a time and an accuracy and idles the main looper so listeners
 * receive it. Every fix a subscriber receives is collected in got. getLocation ends at its first
 * acceptable fix, and getLocationUpdates passes on only fixes that improve on the last. Both
 * remove their listeners when the subscription ends.
 */
package com.obdaro.android.mln.application.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import rx.Subscription;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableLocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    /**
     * Collects every Location that either subscription receives, in order.
     */
    private final List<Location> got = new ArrayList<>();

    private Location send(String provider, long time, float accuracy) {
        Location fix = new Location(provider);
        fix.setTime(time);
        fix.setAccuracy(accuracy);
        manager.simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to the listeners before send returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fix;
    }

    private ObservableLocationService service() {
        // Both location permissions are granted before the service is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return new ObservableLocationService(app);
    }

    @Test
    public void getLocationEndsWithTheFirstGoodEnoughFix() {
        Subscription sub = service().getLocation(30, TimeUnit.SECONDS).subscribe(got::add);
        long now = System.currentTimeMillis();
        // The 1500 m fix is not delivered. The 40 m network fix is delivered and ends the stream,
        // so the later 5 m fix is never received.
        send(GPS_PROVIDER, now, 1500);
        Location good = send(NETWORK_PROVIDER, now, 40);
        send(GPS_PROVIDER, now, 5);
        assertEquals(List.of(good), got);
        assertTrue(sub.isUnsubscribed());
        // Completing the stream also removed the update listeners.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void updatesKeepTheBestFix() {
        long t = 10_000_000;
        Subscription sub = service().getLocationUpdates().subscribe(got::add);
        // Starting at t, 100 m then 20 m both pass. A network fix 60 s later at 500 m passes, but
        // fixes 90 s and 100 s later at 600 m and 1600 m do not. A fix 600 s older at 1 m is
        // dropped, and a fix 600 s newer at 5000 m is kept.
        Location first = send(GPS_PROVIDER, t, 100);
        Location moreAccurate = send(NETWORK_PROVIDER, t, 20);
        Location newerSameProvider = send(NETWORK_PROVIDER, t + 60_000, 500);
        send(GPS_PROVIDER, t + 90_000, 600);
        send(NETWORK_PROVIDER, t + 100_000, 1600);
        send(GPS_PROVIDER, t - 600_000, 1);
        Location muchNewer = send(GPS_PROVIDER, t + 600_000, 5000);
        assertEquals(List.of(first, moreAccurate, newerSameProvider, muchNewer), got);
        sub.unsubscribe();
        // Unsubscribing removes the update listeners.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }
}
