/*
 * Tests the main page: which bottom tabs switch and which ask for login, the offline banner and
 * rebuild, first-run privacy consent and push setup, the version check with download and install,
 * the cached advert dialog, and the refresh on login. Before each test, consent is stored as given
 * and UMConfigure.isInit is reset, so push setup can be seen through that flag. Tests that need
 * the first-run dialog delete the consent flag. Server replies are steered by editing server.data
 * before the page opens. Every page this class opens is kept so that @After can take it off the
 * EventBus.
 */
package com.calritra.society.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.calritra.society.model.LoginEvent;
import com.synelio.base.store.AppConfig;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main page: tabs, first-run consent, version check and update, advert, login change. */
public class MainActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MainActivity opened in the current test, in order. The update test reads its install
     * intent from the first one.
     */
    private final List<MainActivity> opened = new ArrayList<>();

    @Before
    public void consentGivenAndPushNotYetSetUp() {
        // Consent flag: stored false means consent was given. When it is missing or true, the
        // consent dialog is shown.
        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
        // The flag is static, so it is cleared here. Each test then sees push start only from its
        // own steps.
        UMConfigure.isInit = false;
    }

    @After
    public void leaveTheBus() {
        // finished pages are not destroyed here, so they leave the bus as their onDestroy would
        opened.forEach(EventBus.getDefault()::unregister);
    }

    private MainActivity openMain() throws Exception {
        // Opens the page by the key BaseConfig.MainActivity from a throwaway set-up activity.
        MainActivity main = openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), BaseConfig.MainActivity, null);
        opened.add(main);
        return main;
    }

    private long calls(String method) {
        // Counts recorded calls of the method, on a copy of the list because network threads may
        // still be adding to it.
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).count();
    }

    private static void assertShown(MainActivity main, Fragment shown) {
        for (Fragment tab : new Fragment[]{main.primaryFragment, main.service2Fragment, main.inclusiveFragment, main.meFragment}) {
            // For each of the four tabs, being visible must equal being the expected one. Exactly
            // the given tab is shown.
            assertEquals(tab == shown, !tab.isHidden());
        }
    }

    private static Intent started(Activity page) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // Same capture as in the login tests: once getNextStartedActivity returns an intent, it is
        // kept and not asked for again.
        waitFor(() -> intent[0] != null || (intent[0] = shadowOf(page).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Opens the main page with the update's permissions granted and waits for the update dialog. */
    private Dialog offeredUpdate() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        openMain();
        // The latest dialog counts only once it has the version text view, so an earlier dialog
        // cannot end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_content1) != null);
        return ShadowDialog.getLatestDialog();
    }

    // job 1
    @Test
    public void tabsSwitchByTappingAndTheSignedInOnesAskForLogin() throws Exception {
        MainActivity main = openMain();
        assertShown(main, main.primaryFragment);
        assertTrue(main.primaryIcon.isSelected());

        tap(main.serviceArea);
        assertShown(main, main.service2Fragment);
        assertTrue(main.serviceIcon.isSelected());
        assertFalse(main.primaryIcon.isSelected());
        // The selected tab's text turns Title_Red_color and the others use main_unselctor_color.
        assertEquals(main.getResources().getColor(R.color.Title_Red_color), main.serviceText.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.main_unselctor_color), main.primaryText.getCurrentTextColor());

        tap(main.inclusiveArea);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        tap(main.meArea);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // Tabs that asked for login did not change which tab is shown.
        assertShown(main, main.service2Fragment);

        logIn("13800000002");
        tapAgain(main.inclusiveArea);
        assertShown(main, main.inclusiveFragment);
        assertTrue(main.inclusiveIcon.isSelected());
        assertFalse(main.serviceIcon.isSelected());
        tapAgain(main.meArea);
        assertShown(main, main.meFragment);
        assertTrue(main.meIcon.isSelected());
        tapAgain(main.primaryArea);
        assertShown(main, main.primaryFragment);
        assertTrue(main.primaryIcon.isSelected());
        assertFalse(main.meIcon.isSelected());
    }

    @Test
    public void offlineTheBannerShowsAndOnlineAgainItRebuildsTheTabs() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.rl_nonet.getVisibility());
        tap(main.rl_nonet);
        assertEquals("请检查网络状态~！", dialogText());

        tap(main.serviceArea);
        Fragment oldPrimary = main.primaryFragment;
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tapAgain(main.rl_nonet);
        assertEquals(View.GONE, main.rl_nonet.getVisibility());
        // Going online replaces the tab fragments. The old primary fragment is no longer added,
        // and the new one is shown even though the service tab was selected.
        assertFalse(oldPrimary.isAdded());
        assertShown(main, main.primaryFragment);
        assertTrue(main.primaryIcon.isSelected());
        assertFalse(main.serviceIcon.isSelected());
    }

    // job 2
    @Test
    public void firstRunAsksForConsentAndAgreeingStoresItAndStartsPush() throws Exception {
        AppConfig.getInstance().deleteConfig("FirstPrivacyAgreement");
        MainActivity main = openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by back or outside touches, only by its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        TextView text = (TextView) dialog.findViewById(R.id.tv_privacyagreement);
        Spanned links = (Spanned) text.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan link : spans) {
            link.onClick(text);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
            // Reads the link's own text from its span bounds. A span over "《X》" must open a page
            // whose titleName is "X".
            String name = links.subSequence(links.getSpanStart(link), links.getSpanEnd(link)).toString();
            assertEquals("《" + page.getBundleExtra("innerBundle").getString("titleName") + "》", name);
        }

        tap(dialog.findViewById(R.id.tv_privacyagreement_btn_sure));
        assertFalse(dialog.isShowing());
        // Reads with a default of true, so false only passes if consent was stored as given.
        assertFalse(AppConfig.getInstance().getBooleanConfig("FirstPrivacyAgreement", true));
        assertTrue(UMConfigure.isInit);
    }

    @Test
    public void refusingConsentClosesAllPagesAndLaterStartsOnlyStartPush() throws Exception {
        AppConfig.getInstance().deleteConfig("FirstPrivacyAgreement");
        MainActivity main = openMain();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacyagreement_btn_cancel));
        assertTrue(main.isFinishing());
        assertFalse(UMConfigure.isInit);

        AppConfig.getInstance().setBooleanConfig("FirstPrivacyAgreement", false);
        // After the reset getLatestDialog is null, so any consent dialog on the second opening
        // would show here.
        ShadowDialog.reset();
        openMain();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(UMConfigure.isInit);
    }

    // job 3
    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstalls() throws Exception {
        Dialog dialog = offeredUpdate();
        // The first versionUpdate call is the one made when the main page opened.
        JSONObject sent = new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("versionUpdate")).findFirst().get().body;
        assertEquals("1.0.0", sent.getString("version"));
        assertEquals("A", sent.getString("platType"));
        assertEquals("V1.1.0", ((TextView) dialog.findViewById(R.id.version_content1)).getText().toString());
        assertEquals("\n1.新增服务网点查询\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.version_content2)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_common_update).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.commitTxt).getVisibility());

        File apk = new File(BaseConfig.STORE_PATH + "ygh.apk");
        // Removing any earlier package means the length check below can only pass because of this
        // download.
        apk.delete();
        tap(dialog.findViewById(R.id.tv_goupdate));
        assertFalse(dialog.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.progressBar_download) instanceof ProgressBar);
        Intent install = started(opened.get(0));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data is a URI the content resolver can open. It serves the same 4096 bytes
        // as the file on disk, and try-with-resources closes the descriptor.
        try (ParcelFileDescriptor served = app.getContentResolver().openFileDescriptor(install.getData(), "r")) {
            assertEquals(4096, served.getStatSize());
        }
        assertEquals(4096, apk.length());
        waitFor(() -> !progress.isShowing());
        // Progress is counted in bytes: it ends at 4096, the file's length, once the progress
        // dialog closes.
        assertEquals(4096, ((ProgressBar) progress.findViewById(R.id.progressBar_download)).getProgress());
    }

    @Test
    public void aDownloadTheServerRefusesOrCannotReachSaysItFailedAndClosesTheProgress() throws Exception {
        // The package path is one the server has no file for.
        server.data.getJSONObject("latestVersion").put("downloadPath", server.base() + "missing/ygh.apk");
        // the server answers an error for the package, then it cannot be reached at all
        for (int round = 0; round < 2; round++) {
            Dialog offer = offeredUpdate();
            // The server stops only after the update offer, because the offer itself needs the
            // versionUpdate reply.
            if (round == 1) {
                server.stop();
            }
            tap(offer.findViewById(R.id.tv_goupdate));
            waitFor(() -> "下载失败，请稍后重试".equals(dialogText()));
            // The failure dialog is now the latest one, so every shown dialog is scanned to make
            // sure no progress dialog is still open.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown.isShowing() && shown.findViewById(R.id.progressBar_download) != null));
        }
    }

    @Test
    public void aForcedUpdateHasOnlyUpdateNowAndAnEmptyPathShowsTheError() throws Exception {
        server.data.getJSONObject("latestVersion").fluentPut("force", true).fluentPut("downloadPath", "");
        Dialog dialog = offeredUpdate();
        // A forced update hides both the optional row and the close icon, leaving only "update
        // now".
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_common_update).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_close_update).getVisibility());
        TextView updateNow = (TextView) dialog.findViewById(R.id.commitTxt);
        assertEquals("立即更新", updateNow.getText().toString());
        tap(updateNow);
        assertEquals("无法下载应用程序，请稍后重试！", dialogText());
    }

    // job 4
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCachedAdvertShowsItsPictureClosesOrOpensItsArticleAndNoneShowsWithoutOne() throws Exception {
        // The cached reply holds a one-item list, the first server news item, stored as JSON under
        // AdvertisingPage.
        JSONObject reply = new JSONObject().fluentPut("list", server.data.getJSONArray("news").subList(0, 1));
        AppConfig.getInstance().setStringConfig(BaseConfig.AdvertisingPage, reply.toJSONString());
        MainActivity main = openMain();
        DialogFragment advert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mainAd");
        assertTrue(advert.getDialog().isShowing());
        ImageView picture = (ImageView) advert.getView().findViewById(R.id.img_mainad);
        // the server's picture: one colour, from its path
        int colour = Color.getHSBColor(("/img/ad1.png".hashCode() & 0xff) / 255f, 0.5f, 0.9f).getRGB();
        waitFor(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap();
        // The centre pixel stays clear of any edge effects from scaling.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is skipped. Five bits per
        // channel loses up to 7 of 255, so a tolerance of 8 covers it.
        for (int shift = 0; shift < 24; shift += 8) {
            // Glide keeps 5-6 bits a channel
            assertEquals(colour >> shift & 0xff, pixel >> shift & 0xff, 8);
        }
        tap(advert.getView().findViewById(R.id.tv_mainad_close));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mainAd"));

        main = openMain();
        advert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("mainAd");
        tap(advert.getView().findViewById(R.id.img_mainad));
        Intent article = started(main);
        assertEquals(CommonWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(server.base() + "article/100.html", article.getBundleExtra("innerBundle").getString("originalUrl"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mainAd"));

        AppConfig.getInstance().deleteConfig(BaseConfig.AdvertisingPage);
        // With no cached reply, no advert fragment is added.
        assertNull(openMain().getSupportFragmentManager().findFragmentByTag("mainAd"));
    }

    // job 5
    @Test
    public void signingInRefreshesThePrimaryTabOnceForTheChange() throws Exception {
        // signed out, yet a token is stored, as after any reply (a sign-out leaves "NULL")
        AppConfig.getInstance().setStringConfig(BaseConfig.token, "NULL");
        openMain();
        // Opening signed out queries the channels once.
        waitFor(() -> calls("queryChannel") == 1);

        logIn("13800000002");
        // The change to signed in makes exactly one more query.
        waitFor(() -> calls("queryChannel") == 2);
        LoginEvent again = new LoginEvent();
        again.type = "success";
        // A second success event, with the login state unchanged, must not query again.
        EventBus.getDefault().post(again);
        assertEquals(2, calls("queryChannel"));
    }
}
