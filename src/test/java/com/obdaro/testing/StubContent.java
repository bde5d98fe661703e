/*
 * Lets Robolectric tests run the app against the in-process StubServer. load needs serve to have
 * bound the port, and then relies on idleUntil, which alternates idling the main looper with short
 * sleeps. resetPicasso uses the same loop to wait out the app's HTTP calls before it clears
 * Picasso's static singleton.
 */
package com.obdaro.testing;

import android.content.Intent;
import android.os.Looper;

import com.obdaro.android.mln.BuildConfig;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.loading.AppLoadingActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub content server of stubs/ on the address the app asks (BuildConfig.CONTENT_URL),
 * and runs the app's own loading screen against it.
 */
public class StubContent {

    public static void serve() throws IOException {
        try {
            // Only the port is taken from CONTENT_URL; StubServer always binds the loopback
            // address, whatever host the URL names.
            StubServer.start(URI.create(BuildConfig.CONTENT_URL).getPort());
        } catch (BindException e) {
            // already serving in this JVM (another class loader) or started by hand
        }
    }

    /**
     * Launches AppLoadingActivity with the given intent and waits until loading is complete.
     */
    public static ActivityController<AppLoadingActivity> load(Intent intent) throws IOException {
        serve();
        // setup takes the activity through its lifecycle up to visible, so any loading it starts
        // has begun before the wait.
        ActivityController<AppLoadingActivity> loading = Robolectric.buildActivity(AppLoadingActivity.class, intent).setup();
        idleUntil(MobileLocalNews::isLoadingComplete);
        return loading;
    }

    /**
     * Runs the main looper until the condition holds, giving background threads time; fails after
     * ten seconds.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each pass, so one that is already true costs only the
        // final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping between passes gives background threads time to finish and post their
                // results, which the next idle then runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs tasks that were posted in the pass where the condition became true,
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picasso's singleton outlives a test in Robolectric's class loader, and the next app start
     * sets it again. Loads still running finish first, so that they do not land in a later test.
     */
    public static void resetPicasso() throws ReflectiveOperationException {
        okhttp3.Dispatcher calls = MobileLocalNews.getInstance(RuntimeEnvironment.getApplication())
                .buildHttpClient().build().dispatcher();
        // Held in an array so that the lambda can update it. Any running call resets it, so if
        // calls stay busy until 300 ms, the wait ends soon after 500 ms.
        long[] quietSince = {System.currentTimeMillis()};
        idleUntil(() -> {
            if (calls.runningCallsCount() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 200;
        });
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The target is null because the field is static.
        singleton.set(null, null);
    }
}
