/*
 * Runs the splash screen against the test server. It asks queryNews for the advert, keeps the
 * reply in AppConfig under BaseConfig.AdvertisingPage, and finishes only once two seconds have
 * passed. runSplash() checks that timing, while the tests vary the server. A normal reply is
 * cached, and an advert without thumbnails or an unreachable server leaves the cache empty, even
 * over an old value.
 */
package com.calritra.society;

import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.calritra.society.activity.SplashActivity;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.NBPIBaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    /**
     * Starts the splash, lets its reply arrive, then 2 s pass; returns the finished splash.
     */
    private SplashActivity runSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until delayed work is pending on the main looper; at that point the splash must
        // still be open.
        waitFor(AppTest::delayedWorkPending);
        assertFalse(splash.isFinishing());
        // Advancing the main looper's clock by 2000 ms runs the delayed step that finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void launchCachesTheAdvertAndMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application sets itself as the default uncaught-exception handler.
        assertEquals(app, Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(NBPIBaseApplication.getRefWatcher());

        SplashActivity splash = runSplash();

        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The first call must be queryNews with these exact body fields, all sent as strings.
        assertEquals("queryNews", server.calls.get(0).method);
        JSONObject body = server.calls.get(0).body;
        assertEquals("0", body.getString("folderId"));
        assertEquals("2", body.getString("newsType"));
        assertEquals("1", body.getString("pageNo"));
        // The whole reply is cached as JSON, result code and list included.
        JSONObject cached = JSONObject.parseObject(AppConfig.getInstance().getStringConfig(BaseConfig.AdvertisingPage));
        assertEquals("000000", cached.getJSONObject("commonMsg").getString("resultCode"));
        assertEquals(100, cached.getJSONArray("list").getJSONObject(0).getIntValue("articleId"));
    }

    @Test
    public void advertWithoutThumbnailsClearsTheCache() throws Exception {
        AppConfig.getInstance().setStringConfig(BaseConfig.AdvertisingPage, "old");
        // Takes the thumbnails off the first news entry the server returns.
        server.data.getJSONArray("news").getJSONObject(0).remove("thumbnails");

        runSplash();

        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.AdvertisingPage));
    }

    @Test
    public void unreachableServerStillMovesOn() throws Exception {
        AppConfig.getInstance().setStringConfig(BaseConfig.AdvertisingPage, "old");
        // With the server stopped the request fails, yet the splash still finishes and the old
        // value is cleared.
        server.stop();

        runSplash();

        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.AdvertisingPage));
    }
}
