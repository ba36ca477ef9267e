/*
 * Base for the app's tests, which share one lifecycle. startServer wires a fresh stub server and
 * resets the app's static state that survives between tests. The helpers drive pages through
 * Robolectric's main looper and shadows, and stopServer drains late work before the server goes.
 * Other helpers play WeChat's side, both reading the app's share request and sending answers back
 * through WeChat's SDK.
 */
package com.calritra.society;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.widget.edittext.EditTextBlueWithDel;
import com.calritra.society.wxapi.WXEntryActivity;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.network.NetworkManagerConfig;
import com.synelio.web.jsbridge.BridgeWebView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.AuthHeaderInterceptor;
import unnamed.BoundedList;
import unnamed.MethodFlagCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, which the app finds through the
 * society.apiPrefix setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server for each test, set in startServer and stopped in stopServer.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("society.apiPrefix", server.prefix());
        // The WeChat host is the prefix with every /app/ removed, so a prefix ending in /app/
        // becomes its scheme, host and port.
        System.setProperty("society.wxApiHost", server.prefix().replace("/app/", ""));
        // what the splash sets up at each start, for tests that open a page directly
        NetworkManagerConfig.requestApiPrefix = server.prefix();
        // The interceptor list is static and outlives a test, so this check stops it from being
        // added once per test.
        if (NetworkManagerConfig.getNetworkInterceptorList().isEmpty()) {
            NetworkManagerConfig.getNetworkInterceptorList().add(new AuthHeaderInterceptor());
        }
        NBPIPageManager.getInstance().finishAllPages();
        // earlier tests' pages are finished but never destroyed here, so they would still hear the
        // app's events (a login) and reload in the background
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes them from the same map being
        // walked.
        for (Object page : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(page);
        }
        // one external storage for the run, as on a device: the app keeps paths into it in statics
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard").toAbsolutePath()));
        // the pages' click throttle (500 ms per view id) forgets earlier tests' clicks
        Field debouncers = MethodFlagCache.class.getDeclaredField("cache");
        debouncers.setAccessible(true);
        // The field is static, hence set(null, ...); a fresh list of 20 holds no earlier clicks.
        debouncers.set(null, new BoundedList<>(20));
    }

    @After
    public void stopServer() throws InterruptedException {
        // late replies and pictures land now, not in the next test's setup; ButterKnife's click
        // debouncing, which re-enables clicks from the main looper, settles too
        for (int quiet = 0, i = 0; quiet < 10 && i < 250; i++) {
            Thread.sleep(20);
            // Any work found resets the quiet count before it runs.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        // Cleared so a property never carries a stopped server's address into another test.
        System.clearProperty("society.apiPrefix");
        System.clearProperty("society.wxApiHost");
    }

    /**
     * Runs the main looper's due work until the condition holds; replies arrive on OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The first idle lets a condition that already holds pass without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        // 500 rounds of 20 ms bound the wait to about 10 s; the final assert turns a timeout into
        // a test failure.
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
        // Any scheduled task counts, not only the splash's.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
    }

    /**
     * Opens the page by its key from the opener, as the app does, and starts it.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openPage(Activity opener, String key, Bundle bundle) throws Exception {
        // The page manager must start the page from the opener, since its intent is read back from
        // the opener's shadow; the class named in that intent is then built and set up.
        NBPIPageManager.getInstance().openPage(opener, key, bundle);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Taps the view as a user does: the main looper's due work runs before and after, as between a
     * user's taps.
     */
    protected static void tap(View view) {
        // Idling first runs work such as a click that a posted task re-enables; idling after runs
        // what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view again once the pages' click throttle (500 ms a view, by the wall clock) lets it
     * through.
     */
    protected static void tapAgain(View view) throws InterruptedException {
        // 10 ms beyond the 500 ms window; a real sleep is used because the throttle reads the wall
        // clock, which idling the looper does not move.
        Thread.sleep(510);
        tap(view);
    }

    /**
     * The text of the app's alert dialog on screen, its title or else its message; null when none
     * shows.
     */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert_title lookup tells the AlertDialogBuilder dialogs from other dialogs, which
        // give null.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.alert_title) == null) {
            return null;
        }
        String title = ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString();
        // A dialog whose title is left empty yields its message instead.
        return title.isEmpty() ? ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString() : title;
    }

    /**
     * Signs in with the phone and the SMS code the server sends, on the Login page as a user does.
     */
    protected void logIn(String phone) throws Exception {
        // The feed detail page is built only to serve as the opener.
        Activity login = openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "Login", null);
        ((EditTextBlueWithDel) login.findViewById(R.id.edit_username)).setText(phone);
        login.findViewById(R.id.login_get_verification).performClick();
        // The server keys the code it sent by phone and purpose, e.g. P/LOGIN for phone P.
        waitFor(() -> server.sentCodes.containsKey(phone + "/LOGIN"));
        ((EditTextBlueWithDel) login.findViewById(R.id.edit_password)).setText(server.sentCodes.get(phone + "/LOGIN"));
        ((CheckBox) login.findViewById(R.id.login_protocol_check)).setChecked(true);
        login.findViewById(R.id.log_login_btn).performClick();
        // Done once the Login page finishes.
        waitFor(login::isFinishing);
    }

    /**
     * WeChat's answer to the app: sent from WeChat's package through the SDK's channel to the app's
     * default entry activity, which is then started with it.
     */
    protected static WXEntryActivity answerFromWeChat(BaseResp resp) {
        return answerFromWeChat(resp, WXEntryActivity.class);
    }

    /**
     * WeChat's answer to the app, sent as above to the given entry activity (WeChat names the pay
     * entry for a payment's answer), which is then started with it.
     */
    protected static <T extends Activity> T answerFromWeChat(BaseResp resp, Class<T> entry) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target fields route the message to this app's entry class, which the later asserts
        // check.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // A wrapper that reports WeChat's package name, so the SDK sends the message as coming
        // from WeChat.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        };
        assertTrue(MMessageActV2.send(wechat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // resolveActivity gives null when the manifest lacks the entry, and the assert then fails
        // with that message.
        assertNotNull("not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    /** WeChat on the device, signed as the SDK checks it, so a share leaves the app for it. */
    protected static void installWeChat() throws Exception {
        // The SDK's expected signature is a private constant, read through reflection so the
        // installed package matches it.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The request the share sent to WeChat, as WeChat reads it. */
    protected static SendMessageToWX.Req requestToWeChat() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when the app started anything other than WeChat's message entry.
        assertEquals(ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME, intent.getComponent().getClassName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    /**
     * Calls the handler from the page as the bridge's JS does (signal, then the fetched queue) and
     * returns the answer that reaches the page's callback, or null when none has.
     */
    protected static String callFromPage(BridgeWebView web, String handlerName, String data) throws Exception {
        // This first URL signals that the page has queued messages; the client answers by asking
        // the page for its queue, which the next line checks.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        // The fixed callbackId cb_1 is what answerToPage expects back as responseId.
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1");
        // URLEncoder writes spaces as '+'; replacing them with %20 keeps them as spaces in the
        // URL's percent encoding.
        String queue = URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + queue);
        // Runs the handler's answer if it was posted to the main looper.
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
        // The argument is a quoted string between the prefix and the closing ");". Wrapped in [ ],
        // it parses as a one-element array whose string is the answer's JSON with the escapes
        // undone.
        JSONObject answer = new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 2) + "]").getString(0));
        // Ties the answer to callFromPage's call.
        assertEquals("cb_1", answer.getString("responseId"));
        return answer.getString("responseData");
    }
}
