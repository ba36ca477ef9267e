/*
 * Checks the headers on the splash screen's requests. The first launch has no stored token, so it
 * sends the app version, an empty App-User and Authorization, App-Uuid from DeviceIdHelper and
 * App-Imei as md5Hex of that id. Its reply leaves a token in AppConfig, which a second launch must
 * send as Authorization, so the two launches must run in this order.
 */
package com.calritra.society;

import com.calritra.society.activity.SplashActivity;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import unnamed.DeviceIdHelper;
import unnamed.SocialLoginShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RequestHeadersTest extends AppTest {

    @Test
    public void requestsCarryTheAppHeadersAndTheStoredToken() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(AppTest::delayedWorkPending);

        Map<String, String> headers = server.calls.get(0).headers;
        assertEquals("1.0.0", headers.get("App-Version"));
        assertEquals("", headers.get("App-User"));
        String deviceId = new DeviceIdHelper(null).getDeviceId();
        assertEquals(deviceId, headers.get("App-Uuid"));
        assertEquals(SocialLoginShareHelper.md5Hex(deviceId), headers.get("App-Imei"));
        assertEquals("", headers.get("Authorization"));
        String token = AppConfig.getInstance().getStringConfig(BaseConfig.token);
        assertFalse(token.isEmpty());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for the second call keeps the first call's headers out of this check.
        waitFor(() -> server.calls.size() == 2);
        assertEquals(token, server.calls.get(1).headers.get("Authorization"));
    }
}
