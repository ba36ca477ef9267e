/*
 * Exercises the Me tab's account pages. These are settings with its rows and switches, cache
 * clearing, logout and account cancelling, the push notification page, privacy consent revocation,
 * personal info and the address editor. Pages are reached from a plain set-up activity, either by
 * opening a page key directly or by rebuilding whatever page was started from its intent, so
 * extras arrive as a real start would pass them. Shown state is read from texts, resource ids of
 * drawables, dialogs, toasts and started intents. Server-side effects are checked through the
 * server's recorded calls and data, or by calling it directly with a token.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's settings and account pages: settings (BaseSetting), safe settings, push
 * notifications, privacy management (UserPrivacyPolicy), personal info and the address page.
 */
public class MePagesTest extends AppTest {

    static Activity opener() {
        // Any set-up activity will do as the page that others are started from.
        return Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
    }

    /** A page that has opened the page of that key. */
    private static Activity openerOf(String key) {
        Activity opener = opener();
        // The page manager only starts the page's intent; next() later builds the page from it.
        NBPIPageManager.getInstance().openPage(opener, key, null);
        return opener;
    }

    /** The page the app opened last from that page, started as Android starts it. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        // Takes the next started intent off the list. The class is loaded by name, and building
        // with the intent hands on its extras. setup() runs the page through create, start and
        // resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started. Otherwise it gives the bare class name: a short
        // name such as ".activity.SafeSettingActivity" becomes "SafeSettingActivity".
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    private static int drawable(View view) {
        // Uses an ImageView's drawable, or any other view's background, and returns the resource
        // id it was created from, for comparing with R.drawable ids.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // Idling runs the work the positive button posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the list, once the list has laid it out; the page hands its list on from OkHttp's thread. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        // One idle first lets a posted adapter update lay out. Then up to 100 rounds of a 20 ms
        // sleep and an idle follow, about two seconds of real time. If the row never appears,
        // itemView on null fails the test here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The reply's result code to a bare call of the method under the token. */
    private String resultCode(String method, String token) throws Exception {
        // Posts an empty JSON body straight to the server with the token, bypassing the app. This
        // shows the server's own view of that token.
        HttpURLConnection call = (HttpURLConnection) new URL(server.prefix() + method).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Authorization", token);
        call.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("commonMsg").getString("resultCode");
    }

    private StubServer.Call lastCall(String method) {
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void settingsRowsOpenTheirPagesAndShowTheBindingAndTheMessageSwitch() throws Exception {
        ActivityController<SettingActivity> controller = next(openerOf("BaseSetting"));
        SettingActivity page = controller.get();
        assertEquals("未绑定", page.tv_quicktip.getText().toString());
        AppConfig.getInstance().setBooleanConfig(BaseConfig.QuickyBindALIPAY, true);
        // Pausing and resuming re-runs onResume, where the binding tip is read again from
        // AppConfig.
        controller.pause().resume();
        assertEquals("已绑定", page.tv_quicktip.getText().toString());

        tap(page.RL_safeset);
        assertEquals("SafeSettingActivity", opened(page));
        tap(page.findViewById(R.id.setting_layout_pushinfomation));
        assertEquals("PushInformationActivity", opened(page));
        tap(page.RL_quicklogin);
        assertEquals("QucikyLoginActivity", opened(page));
        tap(page.findViewById(R.id.setting_layout_agreementmananager));
        assertEquals("UserPrivacyPolicyManageActivity", opened(page));
        tap(page.findViewById(R.id.setting_layout_aboutus));
        // The about-us row starts no page.
        assertNull(opened(page));

        assertEquals(R.drawable.icon_radio_on, drawable(page.pushBtn));
        tap(page.RL_msgtip);
        assertEquals(R.drawable.icon_radio_off, drawable(page.pushBtn));
        tapAgain(page.RL_msgtip);
        assertEquals(R.drawable.icon_radio_on, drawable(page.pushBtn));
    }

    @Test
    public void clearingTheCacheAsksWithItsSizeThenShowsWhatIsLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir()}) {
            if (dir != null && dir.exists()) {
                // Reverse order visits the deepest paths first, so each directory is already empty
                // when it is deleted. The cache directory itself is kept.
                Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).filter(path -> !path.equals(dir.toPath())).forEach(path -> path.toFile().delete());
            }
        }
        File cached = new File(app.getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity page = openPage(opener(), "BaseSetting", null);
        // 2048 bytes is 2048 / 1024 = 2.00 KB, shown with two decimals.
        assertEquals("2.00KB", page.tv_setting_clear.getText().toString());

        tap(page.findViewById(R.id.setting_layout_clearcache));
        assertEquals("你有2.00KB缓存可以清理，确认清理吗？", dialogText());
        confirm();
        assertFalse(cached.exists());
        // The toast and the new size appear only after one second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00KB", page.tv_setting_clear.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionOnBothSidesAndReturnsTwo() throws Exception {
        logIn("13800000021");
        String userId = AppConfig.getInstance().getStringConfig(BaseConfig.UserId);
        // Logging in set the analytics profile to the user id.
        assertEquals(userId, MobclickAgent.profileId);
        AppConfig.getInstance().setStringConfig(BaseConfig.region, "海曙区 南门街道");
        String token = AppConfig.getInstance().getStringConfig(BaseConfig.token);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 11);
        SettingActivity page = openPage(opener(), "BaseSetting", bundle);
        tap(page.tv_log_out_btn);
        waitFor(page::isFinishing);

        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(lastCall("user/logout") != null);
        // The old token, sent straight to the server, now gets this result code, so the session
        // ended on the server as well.
        assertEquals("000401", resultCode("user/userInfo", token));
        assertFalse(AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));
        assertEquals("NULL", AppConfig.getInstance().getStringConfig(BaseConfig.token));
        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.UserName));
        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.region));
        assertNull(MobclickAgent.profileId);
    }

    @Test
    public void unsubscribingDialsTheHotlineOnceThePhonePermissionIsGranted() throws Exception {
        SettingActivity page = openPage(opener(), "BaseSetting", null);
        tap(page.findViewById(R.id.setting_layout_unsubscribe));
        assertEquals("注销账号是不可恢复的操作，为防止账号误注销，请拨打客服电话 0000-55501234 进行注销", dialogText());
        confirm();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivity().getAction());
        // Until the permission is granted, only the permission request was started, not the call.
        assertNull(shadowOf(page).getNextStartedActivity());

        Fragment request = page.getSupportFragmentManager().findFragmentByTag("PermissionHelper");
        // Hands the grant to the permission fragment with request code 1, as the system would
        // deliver it.
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the hotline from the dialog with its dash dropped: "0000-55501234"
        // becomes "tel:000055501234".
        assertEquals(Uri.parse("tel:000055501234"), call.getData());
    }

    @Test
    public void safeSettingsRowShowsItsMessage() throws Exception {
        SafeSettingActivity page = openPage(opener(), "SafeSetting", null);
        tap(page.findViewById(R.id.settingormodify));
        assertEquals("设置/修改登录密码点击", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushPageShowsTheNotificationStateOnEachResumeAndOpensItsSettings() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<PushInformationActivity> controller = next(openerOf("PushInformation"));
        PushInformationActivity page = controller.get();
        // The switch shows whether the system allows this app's notifications, read again on every
        // resume.
        assertEquals(R.drawable.auto_on, drawable(page.auto_pay_btn));
        shadowOf(notifications).setNotificationsEnabled(false);
        controller.pause().resume();
        assertEquals(R.drawable.autopay_off, drawable(page.auto_pay_btn));

        tap(page.auto_pay_btn);
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // a system without that settings page: the app's details page instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", page.getPackageName(), null));
        ResolveInfo detailsPage = new ResolveInfo();
        detailsPage.activityInfo = new ActivityInfo();
        detailsPage.activityInfo.packageName = "com.android.settings";
        detailsPage.activityInfo.name = "AppDetails";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(details, detailsPage);
        tapAgain(page.auto_pay_btn);
        Intent fallback = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, fallback.getAction());
        assertEquals(details.getData(), fallback.getData());
    }

    @Test
    public void revokingThePrivacyConsentClosesAllPagesAndPermissionsOpenTheAppSettings() throws Exception {
        // Consent is stored as given, so revoking can be seen flipping the flag back to true.
        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
        SettingActivity settings = openPage(opener(), "BaseSetting", null);
        tap(settings.findViewById(R.id.setting_layout_agreementmananager));
        // The explicit type argument is needed because the chained get() leaves no target type to
        // infer T from.
        UserPrivacyPolicyManageActivity page = MePagesTest.<UserPrivacyPolicyManageActivity>next(settings).get();

        tap(page.findViewById(R.id.permissionManage));
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.fromParts("package", page.getPackageName(), null), details.getData());

        tap(page.findViewById(R.id.cancelUserPrivacyPolicy));
        assertEquals("撤回同意隐私协议将退出APP,请确认", dialogText());
        confirm();
        // True means consent is needed again; this is the same flag the main page checks on its
        // first run.
        assertTrue(AppConfig.getInstance().getBooleanConfig("FirstPrivacyAgreement", false));
        assertTrue(page.isFinishing());
        // Revoking finishes the settings page beneath as well as this one.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void personalInfoShowsTheStoredFieldsMaskedAndCutAndOpensTheAddressPage() throws Exception {
        AppConfig.getInstance().setStringConfig(BaseConfig.realName, "张三");
        AppConfig.getInstance().setStringConfig(BaseConfig.company, "宁波市某某区某某街道某某社区工会联合会");
        AppConfig.getInstance().setStringConfig(BaseConfig.UserName, "13812345678");
        AppConfig.getInstance().setStringConfig(BaseConfig.idCardNum, "11010519491231002X");
        AppConfig.getInstance().setStringConfig(BaseConfig.region, "海曙区 南门街道");
        AppConfig.getInstance().setStringConfig(BaseConfig.address, "中山西路1号");
        PersonInfoActivity page = openPage(opener(), "PersonInfo", null);
        assertEquals("张三", page.tv_modify_name_value.getText().toString());
        // The 19-character company name is cut to its first 16 characters plus "...".
        assertEquals("宁波市某某区某某街道某某社区工会...", page.tv_modify_company_value.getText().toString());
        // The phone keeps its first 3 and last 4 digits: "13812345678" becomes "138****5678".
        assertEquals("138****5678", page.tv_modify_mobile_value.getText().toString());
        // The ID keeps its first 4 and last 4 characters with five stars between:
        // "11010519491231002X" becomes "1101*****002X".
        assertEquals("1101*****002X", page.tv_modify_idcode_value.getText().toString());
        // The region and the detailed address are joined with no separator.
        assertEquals("海曙区 南门街道中山西路1号", page.tv_modify_address_value.getText().toString());

        tap(page.findViewById(R.id.rl_modify_address));
        Intent modify = shadowOf(page).getNextStartedActivity();
        assertEquals(ModifyAddressActivity.class.getName(), modify.getComponent().getClassName());
        // The address page is started for a result under request code 11.
        assertEquals(11, shadowOf(page).getNextStartedActivityForResult().requestCode);
        ModifyAddressActivity address = Robolectric.buildActivity(ModifyAddressActivity.class, modify).setup().get();
        assertEquals("海曙区 南门街道", address.tv_city.getText().toString());
        assertEquals("中山西路1号", address.edt_modifyaddress.getText().toString());
        // The counter shows the detail's length: "中山西路1号" is 6 characters.
        assertEquals("6", address.tv_textlength.getText().toString());
    }

    @Test
    public void anAddressIsPickedCountyThenStreetSavedAndShownOnPersonalInfo() throws Exception {
        logIn("13800000022");
        PersonInfoActivity info = openPage(opener(), "PersonInfo", null);
        tap(info.findViewById(R.id.rl_modify_address));
        // Peeking leaves the for-result record in place, and it is fed back through receiveResult
        // at the end. next() takes the plain started intent.
        Intent modify = shadowOf(info).peekNextStartedActivityForResult().intent;
        ModifyAddressActivity page = MePagesTest.<ModifyAddressActivity>next(info).get();
        waitFor(() -> lastCall("user/regionList") != null);
        // The first region query asks for the children of this parent code, and two counties come
        // back.
        assertEquals("330200000000", lastCall("user/regionList").body.getString("parentRegionCode"));
        waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 2);

        tap(page.rl_city);
        assertEquals(View.VISIBLE, page.address_choose.getVisibility());
        // 江北区 has no streets: its county rows are not left there to be picked as streets
        tap(row(page.rv_address_list, 1));
        waitFor(() -> new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("user/regionList")).count() == 2);
        // The second query found no streets for that county, and the list is emptied instead of
        // keeping the county rows.
        assertEquals(0, page.adapter.getItemCount());
        tap(page.findViewById(R.id.rl_address_quxian));
        tap(row(page.rv_address_list, 0));
        assertEquals("海曙区", page.tv_address_quxian.getText().toString());
        waitFor(() -> new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("user/regionList")).count() == 3);
        // Picking the first county queries its streets by its own code.
        assertEquals("330203000000", lastCall("user/regionList").body.getString("parentRegionCode"));
        waitFor(() -> page.streetList.size() == 2);
        tap(row(page.rv_address_list, 1));
        // Picking the second street sets the region text to county and street joined by a space,
        // and closes the chooser.
        assertEquals("海曙区 西门街道", page.tv_city.getText().toString());
        assertEquals(View.GONE, page.address_choose.getVisibility());

        page.edt_modifyaddress.setText("西河街9号");
        tap(page.findViewById(R.id.address_btn));
        waitFor(page::isFinishing);
        assertEquals("西河街9号", lastCall("user/editUser").body.getString("address"));
        assertEquals("海曙区 西门街道", lastCall("user/editUser").body.getString("region"));
        // The server stored the new region for the user.
        assertEquals("海曙区 西门街道", server.data.getJSONArray("users").getJSONObject(0).getString("region"));
        assertEquals("海曙区 西门街道", AppConfig.getInstance().getStringConfig(BaseConfig.region));
        assertEquals("西河街9号", AppConfig.getInstance().getStringConfig(BaseConfig.address));
        assertEquals(1, shadowOf(page).getResultCode());

        // Delivers the address page's result to personal info as the system would when the page
        // returns.
        shadowOf(info).receiveResult(modify, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("海曙区 西门街道西河街9号", info.tv_modify_address_value.getText().toString());
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingChecksRegionThenDetailThenLengthAndTheCounterTurnsRedPastFifty() throws Exception {
        logIn("13800000023");
        ModifyAddressActivity page = openPage(opener(), "ModifyAddress", null);
        // Region is checked first: with nothing picked the detail is never looked at.
        tap(page.findViewById(R.id.address_btn));
        assertEquals("请选择所在地区", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        page.tv_city.setText("海曙区 南门街道");
        tapAgain(page.findViewById(R.id.address_btn));
        assertEquals("详细地址不能为空", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Builds a string of 51 copies of one character, one more than the limit.
        page.edt_modifyaddress.setText(new String(new char[51]).replace('\0', '号'));
        assertEquals("51", page.tv_textlength.getText().toString());
        // The counter turns red above 50 characters and is black at 50.
        assertEquals(page.getResources().getColor(R.color.red_text), page.tv_textlength.getCurrentTextColor());
        tapAgain(page.findViewById(R.id.address_btn));
        assertEquals("最大不超过50位!", dialogText());
        // The over-long detail never reached the server.
        assertTrue(new ArrayList<>(server.calls).stream().noneMatch(call -> call.method.equals("user/editUser")));
        page.edt_modifyaddress.setText(new String(new char[50]).replace('\0', '号'));
        assertEquals(page.getResources().getColor(R.color.black_text), page.tv_textlength.getCurrentTextColor());

        ShadowDialog.getLatestDialog().dismiss();
        server.stop();
        tapAgain(page.findViewById(R.id.address_btn));
        waitFor(() -> "请检查网络状态~！".equals(ShadowToast.getTextOfLatestToast()));
        // The message dialog was dismissed before saving, so the latest dialog is the save's
        // loading dialog. It must be closed when the request fails.
        assertFalse("the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }
}
