/*
 * Covers push registration gated by MainActivity's privacy-consent dialog, the calls
 * UMengPushManager passes to the push agent, the vendor-channel push activity, MyReceiver's
 * handling of a notification tap, and the Alipay and WeChat pay actions. The push and pay SDK
 * classes here expose static or per-instance state (isInit, appStarts, aliases, paid) that the
 * tests set and read directly. Since UMConfigure, UMengPushManager, PushAgent and
 * WeiXinPayActionHelper hold process-wide state, @Before resets it, some of it by reflection, so
 * every test starts unregistered with no pending WeChat payment. Pay listeners append short
 * strings to results, so both the order and the number of answers can be asserted.
 */
package com.calritra.society;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.calritra.society.activity.MainActivity;
import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.application.SocietyApplication;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.recevier.MyReceiver;
import com.calritra.society.wxapi.WXPayEntryActivity;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.pay.alipay.AlipayAction;
import com.synelio.loginsharepay.pay.alipay.PayResult;
import com.synelio.loginsharepay.pay.weixin.WeiXinPayAction;
import com.synelio.loginsharepay.pay.weixin.WeiXinPayActionHelper;
import com.synelio.umengpush.ManufacturerChannelPushActivity;
import com.synelio.umengpush.UMengPushManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration and its page starts, the vendor-channel push page, the step notification's
 * receiver, and the Alipay and WeChat pay actions with WeChat's answer through WXPayEntryActivity.
 */
public class PushAndPayTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener callback appends one entry such as "paid 0" or "error -1 签名错误", and an answer
     * that reaches no listener adds nothing.
     */
    private final List<String> results = new ArrayList<>();

    /** A vendor channel's push page, as an app writes it. */
    public static class VendorPushPage extends ManufacturerChannelPushActivity {
        /**
         * Holds each onPushMessageReceive argument in arrival order, null included.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void onPushMessageReceive(String msg) { messages.add(msg); }
    }

    @Before
    public void unregistered() throws Exception {
        // Clears both the SDK's and the manager's "initialised" state, so registration can run
        // again in this test.
        UMConfigure.isInit = false;
        set(UMengPushManager.getInstance(), "initSuccessed", false);
        set(UMengPushManager.getInstance(), "pushAgent", null);
        // PushAgent's static instance is cleared so that agent() builds a fresh one; otherwise
        // registration ids, aliases and appStarts would carry over between tests.
        Field agent = PushAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        agent.set(null, null);
        // With no pending WeChat action, an answer from WeChat can only close its entry activity.
        WeiXinPayActionHelper.getInstance().weiXinPayAction = null;
    }

    /**
     * The success test sets PayTask.paid, and it is cleared afterwards so other Alipay payments
     * come back unpaid with status 6001.
     */
    @After
    public void unpaid() { PayTask.paid = false; }

    /**
     * getDeclaredField searches only the object's own runtime class, so the named field must be
     * declared there and not in a superclass.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private PushAgent agent() { return PushAgent.getInstance(app); }

    /**
     * Gives "" when no token is stored, which is what the tests compare against before
     * registration and after deletion.
     */
    private String deviceToken() { return AppConfig.getInstance().getStringConfig(BaseConfig.uDeviceToken); }

    /**
     * A set-up MyFeedDetailActivity serves as the host page for pay actions and as the page start
     * that push registration counts.
     */
    private static PageBaseActivity page() { return Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(); }

    // Push registration

    @Test
    public void consentRegistersForPushTheLoginSendsTheTokenAndPagesReportTheirStart() throws Exception {
        // The first MainActivity start shows the privacy dialog and registers nothing until it is
        // confirmed, so no token is stored yet.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", deviceToken());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacyagreement_btn_sure).performClick();

        // Confirming registers for push, and the agent's registration id is stored as the device
        // token.
        String token = agent().getRegistrationId();
        assertEquals(token, deviceToken());
        logIn("13800000031");
        // The login request body carries that stored token under "uDeviceToken".
        assertEquals(token, new ArrayList<>(server.calls).stream().filter(c -> c.method.equals("login")).findFirst().get().body.getString("uDeviceToken"));
        // Once push is registered, each page start adds one to appStarts.
        int starts = agent().appStarts;
        page();
        assertEquals(starts + 1, agent().appStarts);
    }

    @Test
    public void laterStartsRegisterOnlyWhilePushIsNotInitialisedAndPagesReportNothingBefore() throws Exception {
        // Before any registration, a page start reports nothing.
        page();
        assertEquals(0, agent().appStarts);
        // With FirstPrivacyAgreement false, MainActivity shows no dialog and initialises push
        // straight away, storing the registration id.
        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(UMConfigure.isInit);
        assertEquals(agent().getRegistrationId(), deviceToken());

        // Push is already initialised, so this start does not register again and the deleted token
        // stays "".
        AppConfig.getInstance().deleteConfig(BaseConfig.uDeviceToken);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", deviceToken());
    }

    @Test
    public void tagAliasHandlerAndVendorCallsReachThePushAgent() {
        SocietyApplication.getInstance().initPush();
        UMengPushManager push = UMengPushManager.getInstance();

        // Adding "工会" and "步数" and then deleting "步数" leaves one tag; a null callback is accepted.
        push.addTags(null, "工会", "步数");
        push.deleteTags(null, "步数");
        List<String> tags = new ArrayList<>();
        push.getTags((ok, list) -> tags.addAll(list));
        assertEquals(Collections.singletonList("工会"), tags);

        // Aliases are kept per type: adding u1 and u2 and then deleting u1 leaves u2, while
        // setAlias replaces all of the type's aliases with u3 and reports true to its callback.
        push.addAlias("u1", "phone", null);
        push.addAlias("u2", "phone", null);
        push.deleteAlias("u1", "phone", null);
        assertEquals(Collections.singleton("u2"), agent().getAliases("phone"));
        push.setAlias("u3", "phone", (ok, message) -> results.add("alias " + ok));
        assertEquals(Collections.singleton("u3"), agent().getAliases("phone"));
        assertEquals(Collections.singletonList("alias true"), results);

        // The handlers and the display count pass through unchanged, so the agent returns the same
        // instances and the value 3.
        UmengMessageHandler messages = new UmengMessageHandler();
        UmengNotificationClickHandler clicks = new UmengNotificationClickHandler();
        push.setMessageHandler(messages);
        push.setNotificationClickHandler(clicks);
        push.setDisplayNotificationNumber(3);
        assertEquals(Arrays.asList(messages, clicks, 3), Arrays.asList(agent().getMessageHandler(), agent().getNotificationClickHandler(), agent().getDisplayNotificationNumber()));

        // Each vendor init stores its id and key in that registrar's static fields.
        push.initXiaoMIPush(app, "mi-id", "mi-key");
        push.initMeizuPush(app, "mz-id", "mz-key");
        assertEquals("mi-id mi-key mz-id mz-key", MiPushRegistar.appId + " " + MiPushRegistar.appKey + " " + MeizuRegister.appId + " " + MeizuRegister.appKey);
    }

    // Vendor-channel push page

    @Test
    public void vendorPushPageGetsEachMessagesBody() {
        // The "body" extra of the starting intent and of each later intent is passed on as it is,
        // with JSON left unparsed, and an intent with no body passes null.
        Intent message = new Intent(app, VendorPushPage.class).putExtra("body", "{\"title\":\"通知\"}");
        VendorPushPage page = Robolectric.buildActivity(VendorPushPage.class, message).setup()
                .newIntent(new Intent().putExtra("body", "第二条")).newIntent(new Intent()).get();
        assertEquals(Arrays.asList("{\"title\":\"通知\"}", "第二条", null), page.messages);
    }

    // Step notification click

    @Test
    public void stepNotificationTapOpensTheMainScreenOnlyWhenTheAppIsNotInFront() {
        // In the default process state the tap starts nothing.
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the app's process is reported as cached, the tap starts MainActivity with NEW_TASK
        // and CLEAR_TOP; NEW_TASK is required for a start from a receiver's non-activity context.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    // Alipay and WeChat pay

    private AlipayAction.AlipayInfoListener alipayResults() {
        // Success records the result string and failure records the status code, as in "error
        // 6001".
        return new AlipayAction.AlipayInfoListener() {
            public void onSuccess(PayResult payResult) { results.add("paid " + payResult.getResult()); }
            public void onError(PayResult payResult) { results.add("error " + payResult.getResultStatus()); }
        };
    }

    private WeiXinPayAction.WeiXinPayListener weChatResults() {
        return new WeiXinPayAction.WeiXinPayListener() {
            public void onSuccess(int errCode, String msg) { results.add("paid " + errCode); }
            public void onCancel(int errCode, String msg) { results.add("cancelled " + errCode); }
            public void onError(int errCode, String msg) { results.add("error " + errCode + " " + msg); }
        };
    }

    /**
     * Hands a PayResp to a WXPayEntryActivity through answerFromWeChat and returns the activity,
     * so callers can check that it finished.
     */
    private static WXPayEntryActivity answerToPay(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return answerFromWeChat(resp, WXPayEntryActivity.class);
    }

    @Test
    public void alipayOrderPaidComesBackAsSuccess() throws Exception {
        // With paid set, the pay task succeeds; the callback arrives later, so the test waits, and
        // the result must carry the order's biz_content as decoded JSON.
        PayTask.paid = true;
        String order = "app_id=2021&biz_content=%7B%22out_trade_no%22%3A%22T100%22%2C%22total_amount%22%3A%229.90%22%7D&sign=x";
        new AlipayAction().pay(page(), order, alipayResults());
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("paid ") && results.get(0).contains("\"out_trade_no\":\"T100\",\"total_amount\":\"9.90\""));
    }

    @Test
    public void weChatOrderGoesToWeChatAndItsPaidAnswerComesBack() throws Exception {
        // The installed package is given the signature held in the SDK's WX_APP_SIGNATURE field
        // and metadata naming a pay entry class, and the order intent is then addressed to that
        // class, as asserted below.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(wechat);

        new WeiXinPayAction(page(), "wx123").pay("wx123", "1900000109", "wx2017033010242291fcfe0db70013231072", "5K8264ILTKCH16CQ",
                "1490840662", "Sign=WXPay", "C380BEC2BFD727A4B6845133519F3AD6", "order-7", weChatResults());
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXPayEntryActivity", toWeChat.getComponent().getClassName());
        // Reading the extras back into a PayReq shows that prepayId and extData were carried into
        // the order intent.
        PayReq order = new PayReq();
        order.fromBundle(toWeChat.getExtras());
        assertEquals("wx2017033010242291fcfe0db70013231072 order-7", order.prepayId + " " + order.extData);

        // An ERR_OK answer reaches the listener as "paid 0", finishes the entry activity and
        // clears the helper's pending action.
        WXPayEntryActivity entry = answerToPay(BaseResp.ErrCode.ERR_OK, null);
        assertEquals(Collections.singletonList("paid 0"), results);
        assertTrue(entry.isFinishing());
        assertNull(WeiXinPayActionHelper.getInstance().weiXinPayAction);
    }

    @Test
    public void unpaidOrdersComeBackAsCancelledOrFailedAndAStrayAnswerOnlyCloses() throws Exception {
        // An unpaid Alipay order fails with status 6001, and it is removed so the WeChat answers
        // can be checked on their own.
        new AlipayAction().pay(page(), "biz_content=%7B%7D", alipayResults());
        waitFor(() -> !results.isEmpty());
        assertEquals("error 6001", results.remove(0));

        // Each pay call registers its own action, and one answer is used per call: a cancel gives
        // "cancelled -2" and ERR_COMM gives "error -1" with its message.
        new WeiXinPayAction(page(), "wx123").pay(new PayReq(), weChatResults());
        answerToPay(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        new WeiXinPayAction(page(), "wx123").pay(new PayReq(), weChatResults());
        answerToPay(BaseResp.ErrCode.ERR_COMM, "签名错误");
        assertEquals(List.of("cancelled -2", "error -1 签名错误"), results);

        // With no pending action, an ERR_OK answer only finishes the entry activity, and results
        // stays at two entries.
        assertTrue(answerToPay(BaseResp.ErrCode.ERR_OK, null).isFinishing());
        assertEquals(2, results.size());
    }
}
