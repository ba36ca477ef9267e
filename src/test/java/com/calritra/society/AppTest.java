package com.calritra.society;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.synelio.base.manager.NBPIPageManager;
import com.synelio.network.NetworkManagerConfig;
import com.synelio.web.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.AuthHeaderInterceptor;
import unnamed.BoundedList;
import unnamed.MethodFlagCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, which the app finds through the
 * society.apiPrefix setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("society.apiPrefix", server.prefix());
        // what the splash sets up at each start, for tests that open a page directly
        NetworkManagerConfig.requestApiPrefix = server.prefix();
        if (NetworkManagerConfig.getNetworkInterceptorList().isEmpty()) {
            NetworkManagerConfig.getNetworkInterceptorList().add(new AuthHeaderInterceptor());
        }
        NBPIPageManager.getInstance().finishAllPages();
        // one external storage for the run, as on a device: the app keeps paths into it in statics
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard").toAbsolutePath()));
        // the pages' click throttle (500 ms per view id) forgets earlier tests' clicks
        Field debouncers = MethodFlagCache.class.getDeclaredField("cache");
        debouncers.setAccessible(true);
        debouncers.set(null, new BoundedList<>(20));
    }

    @After
    public void stopServer() {
        // lets ButterKnife's click debouncing, which re-enables clicks from the main looper, settle
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty("society.apiPrefix");
    }

    /**
     * Runs the main looper's due work until the condition holds; replies arrive on OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * True once the main looper holds delayed work, such as the splash's move on.
     */
    protected static boolean delayedWorkPending() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
    }

    /**
     * Opens the page by its key from the opener, as the app does, and starts it.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openPage(Activity opener, String key, Bundle bundle) throws Exception {
        NBPIPageManager.getInstance().openPage(opener, key, bundle);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Calls the handler from the page as the bridge's JS does (signal, then the fetched queue) and
     * returns the answer that reaches the page's callback, or null when none has.
     */
    protected static String callFromPage(BridgeWebView web, String handlerName, String data) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1");
        String queue = URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue);
        shadowOf(Looper.getMainLooper()).idle();
        return answerToPage(web);
    }

    /**
     * The data of the last answer the bridge loaded into the page, or null when its last load was
     * something else.
     */
    protected static String answerToPage(BridgeWebView web) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        String url = shadowOf(web).getLastLoadedUrl();
        if (!url.startsWith(prefix)) {
            return null;
        }
        JSONObject answer = new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 2) + "]").getString(0));
        assertEquals("cb_1", answer.getString("responseId"));
        return answer.getString("responseData");
    }
}
