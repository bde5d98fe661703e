/*
 * Covers the cache helpers and the update check. A cache dir is a named subfolder of the app cache
 * dir, and clearCacheDir removes it. getCacheDir throws when a plain file holds that name, while
 * getInternalCacheDir still yields a directory. The update check reads a version feed and compares
 * the version listed for market 1 with the app's own, part by part.
 */
package com.obdaro.android.tools.data;

import android.app.Application;
import android.content.Intent;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.application.Persistence;
import com.obdaro.android.tools.data.UpdateUtils.UpdateStatus;
import com.obdaro.android.tools.data.UpdateUtils.UpdateVersionInfo;
import com.obdaro.mlndata.SettingRetriever;
import com.obdaro.testing.StubContent;
import com.google.common.base.Optional;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CacheAndUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void cacheDirsAreMadeAndCleared() throws Exception {
        File dir = CacheUtils.getCacheDir(app, CacheUtils.TEMP_FILES);
        assertEquals(new File(app.getCacheDir(), "CacheUtils.temp"), dir);
        assertTrue(new File(dir, "part").createNewFile());
        CacheUtils.clearCacheDir(app, CacheUtils.TEMP_FILES);
        assertFalse(dir.exists());

        // A plain file put where the dir should be makes getCacheDir fail with a runtime
        // exception.
        assertTrue(dir.createNewFile());
        try {
            CacheUtils.getCacheDir(app, CacheUtils.TEMP_FILES);
            fail();
        } catch (RuntimeException expected) {
        }
        assertTrue(CacheUtils.getInternalCacheDir(app, CacheUtils.TEMP_FILES).isDirectory());
    }

    @Test
    public void newerVersionOnTheStubServerIsAnUpdate() throws Exception {
        // Onboarding is marked done before the launch, and then the stub server's version feed
        // decides the status.
        Persistence.setOnboardingDone(MobileLocalNews.getSharedPreferences(app));
        StubContent.load(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        UpdateVersionInfo info = UpdateUtils.getUpdateStatus(app);
        assertEquals(UpdateStatus.UPDATE_AVAILABLE, info.status);
        assertEquals("v4.28.0.0", info.version);
    }

    @Test
    public void versionsCompareByTheirNumberedParts() throws Exception {
        // the feed's market 1 entry is the requested path
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes the request path back as the market 1 version, so each case chooses its version
        // through the URL. Market 2 always lists v9, and it is ignored, since several cases still
        // come out up to date.
        server.createContext("/", ex -> {
            byte[] body = ("[{\"marketId\":\"1\",\"latestVersion\":\"" + ex.getRequestURI().getPath().substring(1)
                    + "\"},{\"marketId\":\"2\",\"latestVersion\":\"v9\"}]").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The application's static settings field is swapped by reflection for a retriever that
        // answers every key with the case URL. It is restored in finally so that later tests see
        // the loaded settings again.
        Field settings = MobileLocalNews.class.getDeclaredField("settings");
        settings.setAccessible(true);
        Object loaded = settings.get(null);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Each case is a version, a space and the expected status. Extra parts after equal
            // ones make a version newer, while fewer or lower parts do not. A part that is not a
            // number, or an empty version, gives UNKNOWN.
            String[] cases = {"v4.27.0.5 UP_TO_DATE", "v4.26.9 UP_TO_DATE", "v4.27 UP_TO_DATE",
                    "v4.27.0.5.1 UPDATE_AVAILABLE", "v4.27.x UNKNOWN", " UNKNOWN"};
            for (String c : cases) {
                // For the last case, splitting on the leading space gives an empty version, so the
                // request path is just the slash.
                String url = base + c.split(" ")[0];
                settings.set(null, (SettingRetriever) key -> Optional.of(url));
                // The whole case string is the assertion message, so a failure names its case.
                assertEquals(c, c.split(" ")[1], UpdateUtils.getUpdateStatus(app).status.name());
            }
        } finally {
            settings.set(null, loaded);
            server.stop(0);
        }
    }
}
