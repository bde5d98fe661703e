/*
 * Checks AppDataUtils placeholder filling on a ModifiableURL. Device and app data are applied
 * first, then a location, and the resulting string is compared. A second URL covers the case with
 * a null context and the default location.
 */
package com.obdaro.android.mln.application;

import android.app.Application;
import android.location.Location;
import android.os.Build;

import com.obdaro.android.mln.application.user.UserID;
import com.obdaro.testing.StubContent;
import com.obdaro.utils.url.ModifiableURL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AppDataUtilsTest {

    @After
    public void reset() throws Exception {
        StubContent.resetPicasso();
    }

    @Test
    public void placeholdersAreFilledOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        // _DEVICE_UUID_ appears twice on purpose, as u and as u2.
        ModifiableURL url = new ModifiableURL("http://feeds.example/a?t=_DEVICE_TYPE_ID_&v=_APP_VERSION_&os=_DEVICE_VERSION_"
                + "&u=_DEVICE_UUID_&ws=_WS_VERSION_&m=_DEVICE_DESC_&u2=_DEVICE_UUID_&lat=_LATITUDE_&lon=_LONGITUDE_");
        AppDataUtils.applyAppAndPhoneData(app, url, false);
        Location location = new Location("gps");
        location.setLatitude(41.5);
        location.setLongitude(-90.25);
        AppDataUtils.applyLocationData(url, location);
        String uuid = UserID.getUuidHash(app, false);
        // Only the first _DEVICE_UUID_ is replaced, and the second stays literal. Latitude and
        // longitude come from the Location: 41.5 and -90.25.
        assertEquals("http://feeds.example/a?t=1&v=v4.27.0.5&os=" + Build.VERSION.RELEASE + "&u=" + uuid + "&ws=4&m="
                + MobileLocalNews.getPhoneModel() + "&u2=_DEVICE_UUID_&lat=41.5&lon=-90.25", url.toString());
        // The hash is 64 characters long. Passing true instead of false gives a different hash.
        assertEquals(64, uuid.length());
        assertNotEquals(uuid, UserID.getUuidHash(app, true));

        ModifiableURL noContext = new ModifiableURL("u=_DEVICE_UUID_&lat=_LATITUDE_");
        // With a null context, _DEVICE_UUID_ stays unfilled.
        AppDataUtils.applyAppAndPhoneData(null, noContext, false);
        // applyDefaultLocationData fills latitude with -999.
        AppDataUtils.applyDefaultLocationData(noContext);
        assertEquals("u=_DEVICE_UUID_&lat=-999", noContext.toString());
    }
}
