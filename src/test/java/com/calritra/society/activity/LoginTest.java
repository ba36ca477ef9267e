/*
 * Drives the login page under Robolectric against the test server: the SMS code and its countdown,
 * code login with the agreement and the stored session, an unreachable server, the account history
 * popup, the agreement links, and the QQ, WeChat and Alipay sign-ins that lead to the bind-mobile
 * page. Each test opens the page from a set-up MyFeedDetailActivity and taps its views. It then
 * checks the server's recorded calls and sent codes, the stored AppConfig values, dialogs, toasts
 * and the next started intent. Sign-in answers come back from other threads, so most checks wait
 * on a condition instead of asserting at once. AuthTask.refusal is static and shared by every
 * test, so it is cleared after each one.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.LoginEvent;
import com.synelio.base.store.AppConfig;
import com.synelio.loginsharepay.login.ali.AliLoginAction;
import com.synelio.loginsharepay.login.ali.AuthResult;
import com.synelio.loginsharepay.login.weixin.WeiXinLoginAction;
import com.synelio.loginsharepay.login.weixin.WeiXinLoginActionHelper;
import com.synelio.network.NetworkManagerConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;
import unnamed.AlipayAuthHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Login page: SMS code, account history, agreement, the QQ, WeChat and Alipay logins, and the
 * BindMobile page an unbound platform account leads to.
 */
public class LoginTest extends AppTest {
    /**
     * An 11-digit number that passes the page's format check, unlike "12345678901" in the first
     * test. The server keys its sent codes by this number, a slash and the code type.
     */
    private static final String PHONE = "13800000002";

    /** Records the login events the bus delivers, and whether on the main thread. */
    public static class Events {
        /**
         * One entry per delivered event: its type, with " on main" added when it arrived on the
         * main looper. This lets a single equality check both the event and its thread.
         */
        final List<String> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLogin(LoginEvent event) {
            received.add(event.type + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }
    }

    @After
    public void approveSignIns() {
        // Without this reset, a refusal set by one test would make every later Alipay sign-in
        // refuse too.
        AuthTask.refusal = null;
    }

    private static LoginActivity openLogin() throws Exception {
        // The MyFeedDetailActivity serves only as a started activity to open "Login" from. The
        // null bundle means no extras are passed.
        return openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "Login", null);
    }

    private String sentCode(String type) throws InterruptedException {
        // Blocks until a code for PHONE under that type, such as "13800000002/LOGIN", has been
        // recorded, then returns it.
        waitFor(() -> server.sentCodes.containsKey(PHONE + "/" + type));
        return server.sentCodes.get(PHONE + "/" + type);
    }

    private StubServer.Call lastCall(String method) {
        // Streams over a copy of server.calls, because calls may still be added from network
        // threads. reduce((a, b) -> b) keeps the last matching call, and the result is null when
        // the method was never called.
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).reduce((a, b) -> b).orElse(null);
    }

    /** The page the login page opens once the server has answered. */
    private static Intent opened(LoginActivity login) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda both store and test the intent. Once an intent is
        // captured, the short-circuit stops calling getNextStartedActivity, which takes the intent
        // off the list and would otherwise lose it.
        waitFor(() -> started[0] != null || (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void anSmsCodeNeedsAValidPhoneThenCountsDownAndIsSent() throws Exception {
        LoginActivity login = openLogin();
        tap(login.login_get_verification);
        assertEquals("请输入手机号码", dialogText());
        login.username.setText("12345678901");
        tapAgain(login.login_get_verification);
        assertEquals("请输入正确的手机号码", dialogText());
        // Neither rejected attempt, empty phone or bad format, reached the server.
        assertNull(lastCall("getCheckCode"));

        login.username.setText(PHONE);
        tapAgain(login.login_get_verification);
        sentCode("LOGIN");
        assertEquals("LOGIN", lastCall("getCheckCode").body.getString("type"));
        assertEquals(PHONE, lastCall("getCheckCode").body.getString("loginName"));
        // Advancing the main looper's clock by one second runs the first countdown tick, so the
        // button shows "59s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", login.login_get_verification.getText().toString());
        // Sixty more seconds takes the countdown past its end, so the button shows its original
        // label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", login.login_get_verification.getText().toString());
    }

    @Test
    public void aCodeLoginNeedsTheAgreementAndTheRightCodeThenStoresTheUser() throws Exception {
        // Stored history is semicolon-separated with the newest first, and the first entry
        // pre-fills the phone field.
        AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, "13800000010;13800000011;13800000012;13800000013;13800000014");
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity login = openLogin();
        assertEquals("13800000010", login.username.getEditTextString());
        login.username.setText(PHONE);
        tap(login.login_get_verification);
        String code = sentCode("LOGIN");

        // Picks a code that surely differs from the sent one: "0000" unless the sent code is
        // "0000", in which case "1111".
        login.password.setText(code.equals("0000") ? "1111" : "0000");
        assertTrue(login.log_login_btn.isEnabled());
        tap(login.log_login_btn);
        assertEquals("请先阅读并勾选协议", dialogText());
        // Tapping the agreement row, not only the checkbox, ticks the box.
        tap(login.findViewById(R.id.ll_login_protocol));
        assertTrue(login.login_protocol_check.isChecked());
        tapAgain(login.log_login_btn);
        waitFor(() -> "验证码错误或已过期".equals(dialogText()));

        login.password.setText(code);
        tapAgain(login.log_login_btn);
        waitFor(login::isFinishing);
        // The bus is global, so the recorder leaves it before the checks and later tests' events
        // are not recorded here.
        EventBus.getDefault().unregister(events);
        assertEquals("[success on main]", events.received.toString());
        assertTrue(AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));
        assertEquals(PHONE, AppConfig.getInstance().getStringConfig(BaseConfig.UserName));
        assertEquals("N", AppConfig.getInstance().getStringConfig(BaseConfig.UserType));
        assertFalse(AppConfig.getInstance().getStringConfig(BaseConfig.token).isEmpty());
        // Worked through: history "…10;…11;…12;…13;…14" plus a login by …02 gives
        // "…02;…10;…11;…12;…13". The new number goes first and the list is cut back to five,
        // dropping the oldest.
        assertEquals(PHONE + ";13800000010;13800000011;13800000012;13800000013",
                AppConfig.getInstance().getStringConfig(BaseConfig.ListLoginAccount));
        assertEquals("C", lastCall("login").body.getString("loginType"));
    }

    @Test
    public void aLoginTheServerCannotBeReachedForClosesItsLoadingAndSaysSo() throws Exception {
        LoginActivity login = openLogin();
        login.username.setText(PHONE);
        login.password.setText("1234");
        tap(login.findViewById(R.id.ll_login_protocol));
        // The server stops after the form is filled and ticked, so only the login request itself
        // fails.
        server.stop();
        tapAgain(login.log_login_btn);
        waitFor(() -> "请检查网络状态~！".equals(dialogText()));
        // Even when the request fails, the loading dialog must be closed and the page must stay
        // open.
        assertFalse(login.loadingDialog.getProgressBar().isShown());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theHistoryFillsThePhoneAndTheAgreementsOpenAsPages() throws Exception {
        AppConfig.getInstance().setStringConfig(BaseConfig.ListLoginAccount, "13800000005;13800000004");
        LoginActivity login = openLogin();
        tap(login.login_history);
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(history.isShowing());
        ((ListView) history.getContentView()).performItemClick(null, 1, 1);
        assertEquals("13800000004", login.username.getEditTextString());
        assertFalse(history.isShowing());

        Spanned text = (Spanned) login.login_protocol.getText();
        Set<String> opened = new HashSet<>();
        // Each link's onClick starts one page, and it is read at once so the next pass sees only
        // its own intent. Comparing sets ignores the order of the links.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(login.login_protocol);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getBundleExtra("innerBundle").getString("originalUrl"));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("https://portal.example/agreement/serviceAgreement.html",
                "https://portal.example/agreement/privacyAgreement.html")), opened);
    }

    @Test
    public void anUnboundQqAccountBindsAPhoneThenLogsInByItself() throws Exception {
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_btn_qq));
        Intent bind = opened(login);
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        Bundle oauth = bind.getBundleExtra("innerBundle");
        // Logintype 2 marks a QQ sign-in. WeChat gives 1 and Alipay 3 in the tests below.
        assertEquals(2, oauth.getInt("Logintype"));
        String openId = oauth.getString("openid");
        assertTrue(openId, openId.matches("[0-9A-F]{32}"));

        BindMobileActivity bindPage = Robolectric.buildActivity(BindMobileActivity.class, bind).setup().get();
        bindPage.edt_mobile.setText(PHONE);
        tap(bindPage.tv_vericationcode);
        String code = sentCode("OAUTHBIND");
        // Gives a four-digit code one above the sent code, wrapping at 10000, so it always
        // differs. For example, "9999" gives "0000" and "0042" gives "0043".
        bindPage.edt_certification.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(bindPage.findViewById(R.id.ll_login_protocol));
        tap(bindPage.bind_mobile_btn);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bindPage.isFinishing());

        bindPage.edt_certification.setText(code);
        tapAgain(bindPage.bind_mobile_btn);
        // A successful binding finishes both the bind page and the login page beneath it.
        waitFor(() -> bindPage.isFinishing() && login.isFinishing());
        JSONObject sent = lastCall("login").body;
        assertEquals("N", sent.getString("loginType"));
        assertEquals("QQ", sent.getString("oauthPlatType"));
        assertTrue(AppConfig.getInstance().getBooleanConfig(BaseConfig.QuickyBindQQ));
        assertTrue(AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));

        // Only the login state is cleared. The QQ binding stays on both sides, so the next QQ tap
        // logs in directly, with loginType "O" and the same openid as oauthId.
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, false);
        LoginActivity again = openLogin();
        // The box is set directly here instead of by tapping the row.
        again.login_protocol_check.setChecked(true);
        tapAgain(again.findViewById(R.id.login_btn_qq));
        waitFor(again::isFinishing);
        sent = lastCall("login").body;
        assertEquals("O", sent.getString("loginType"));
        assertEquals(openId, sent.getString("oauthId"));
        assertTrue(AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));
    }

    @Test
    public void weChatsAnswerCarriesTheUserToBindMobile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.login_btn_wx));
        // With the permissions granted, the tap still shows this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // refused in WeChat: the login ends there, with nothing opened
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(answerFromWeChat(refused).isFinishing());
        // After a refusal the helper holds no login action.
        assertNull(WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance);
        assertNull(shadowOf(login).getNextStartedActivity());

        tapAgain(login.findViewById(R.id.login_btn_wx));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-from-wechat";
        assertTrue(answerFromWeChat(resp).isFinishing());
        Bundle oauth = opened(login).getBundleExtra("innerBundle");
        assertEquals(1, oauth.getInt("Logintype"));
        assertTrue(oauth.getString("openid").startsWith("o"));
        // The unionid is the openid with "u" in front, so a mix-up of the two fields would show
        // here.
        assertEquals("u" + oauth.getString("openid"), oauth.getString("unionid"));
        assertEquals("WEIXIN", lastCall("oauthIsBind").body.getString("oauthPlatType"));
    }

    @Test
    public void aWeChatCodeWhoseTokenCannotBeFetchedStillReachesTheListener() throws Exception {
        LoginActivity login = openLogin();
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        // Builds the WeChat login action directly with its own app id and secret. The listener
        // only records what it is given.
        new WeiXinLoginAction(login, "app-id", "app-secret").login(login, heard::add);
        // The server stops after the login starts but before WeChat answers, so fetching the token
        // with the code fails.
        server.stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-from-wechat";
        answerFromWeChat(resp);
        waitFor(() -> heard.size() == 1);
        // A failed token fetch reaches the listener exactly once, with null.
        assertNull(heard.get(0));
    }

    @Test
    public void anApprovedAlipaySignInGoesToBindMobileAndARefusedOneNowhere() throws Exception {
        LoginActivity login = openLogin();
        AuthTask.refusal = "6001";
        tap(login.findViewById(R.id.login_btn_zfb));
        waitFor(() -> lastCall("alipayGetSign") != null);
        // A refused sign-in gives no call or page to wait for, so the test pauses for a fixed
        // time. Idling then runs whatever the sign-in posted to the main looper, before the test
        // checks that nothing was opened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(lastCall("oauthIsBind"));

        AuthTask.refusal = null;
        tapAgain(login.findViewById(R.id.login_btn_zfb));
        Bundle oauth = opened(login).getBundleExtra("innerBundle");
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, oauth.getInt("Logintype"));
        // The openid is "2088" followed by twelve digits.
        assertTrue(oauth.getString("openid").matches("2088\\d{12}"));
    }

    @Test
    public void anAlipaySignRequestTheServerRefusesOrCannotReachEndsInTheFailureCallbacks() throws Exception {
        LoginActivity login = openLogin();
        List<String> heard = new ArrayList<>();
        AlipayAuthHelper.AuthCallback helperCallback = new AlipayAuthHelper.AuthCallback() {
            @Override
            public void onAuthSuccess(AuthResult authResult) {
                heard.add("helper approved");
            }

            @Override
            public void onAuthFailure(String msg) {
                heard.add("helper failed");
            }
        };
        AliLoginAction.AliUserInfoListener actionListener = new AliLoginAction.AliUserInfoListener() {
            @Override
            public void onReceiveAliUserInfo(AuthResult authResult) {
                heard.add("action approved");
            }

            @Override
            public void onError(String msg) {
                heard.add("action failed");
            }
        };
        // the server answers an error: neither asks for the sign where the server has it
        NetworkManagerConfig.requestApiPrefix = server.prefix() + "v0/";
        AliLoginAction action = new AliLoginAction();
        action.setRequestPrefix(server.prefix());
        new AlipayAuthHelper().startAuth(login, helperCallback);
        action.login(login, actionListener);
        // Both failures of the first round must arrive before the server stops, so the two rounds
        // cannot mix.
        waitFor(() -> heard.size() == 2);

        server.stop();
        new AlipayAuthHelper().startAuth(login, helperCallback);
        action.login(login, actionListener);
        waitFor(() -> heard.size() == 4);
        // The callbacks can arrive in either order, so sorting in natural order makes the expected
        // string fixed. oauthIsBind was never reached.
        heard.sort(null);
        assertEquals("[action failed, action failed, helper failed, helper failed]", heard.toString());
        assertNull(lastCall("oauthIsBind"));
    }
}
