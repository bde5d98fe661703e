package com.obdaro.testing;

import com.obdaro.android.mln.BuildConfig;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import stubs.server.StubServer;

/**
 * Starts the stub content server of stubs/ on the address the app asks (BuildConfig.CONTENT_URL).
 */
public class StubContent {

    public static void serve() throws IOException {
        try {
            StubServer.start(URI.create(BuildConfig.CONTENT_URL).getPort());
        } catch (BindException e) {
            // already serving in this JVM (another class loader) or started by hand
        }
    }
}
