/*
 * Robolectric tests of the CommonWeb page opened from MyFeedDetailActivity, checked against the
 * stub server's recorded calls and data: loading an article and recording its open, back through
 * web history, intoType addresses configured by the server, favourites and comments that need a
 * login, the share sheet, the keyboard margin, and how the web view client routes each kind of
 * URL.
 */
package com.calritra.society.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calritra.society.AppTest;
import com.calritra.society.R;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;
import com.synelio.web.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CommonWeb page, with the web pages' client.
 */
public class CommonWebTest extends AppTest {

    private CommonWebActivity open(Bundle bundle) throws Exception {
        return openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "CommonWeb", bundle);
    }

    /**
     * Opens article 101 with a header title and an article title; the comment test reads the
     * article title back.
     */
    private CommonWebActivity openArticle() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", "http://127.0.0.1/article/101.html");
        bundle.putString("titleName", "推荐");
        bundle.putString("articleTitleName", "春季职工运动会圆满落幕");
        bundle.putInt("articleId", 101);
        return open(bundle);
    }

    private static BridgeWebView web(CommonWebActivity page) {
        return (BridgeWebView) page.findViewById(R.id.webView);
    }

    /** The last call of that method the server got, once it has come. */
    private StubServer.Call lastCall(String method, int count) throws InterruptedException {
        // Copies server.calls before streaming, so each check reads a snapshot.
        waitFor(() -> new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).count() == count);
        return new ArrayList<>(server.calls).stream().filter(call -> call.method.equals(method)).reduce((a, b) -> b).get();
    }

    private static int collectIcon(CommonWebActivity page) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was created from.
        return shadowOf(page.web_collect.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void showsTheArticleRecordsTheOpenAndGoesBackThroughHistoryFirst() throws Exception {
        CommonWebActivity page = openArticle();
        assertEquals("推荐", page.getHeadTitle().getText().toString());
        assertEquals("http://127.0.0.1/article/101.html", shadowOf(web(page)).getLastLoadedUrl());
        // Opening the article sends newsMethod with newsId "101" and methodType "1"; sharing sends
        // methodType "2".
        JSONObject open = lastCall("newsMethod", 1).body;
        assertEquals("101", open.getString("newsId"));
        assertEquals("1", open.getString("methodType"));
        waitFor(() -> server.data.getJSONArray("news").getJSONObject(1).getIntValue("clickNum") == 129);

        // Back goes through the web view's history while it can go back, and finishes the page
        // only once it cannot.
        shadowOf(web(page)).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web(page)).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void intoTypeLoadsTheAddressTheServerConfiguresForItOrSaysTheServerIsOutOfReach() throws Exception {
        Bundle bundle = new Bundle();
        // With intoType set, the page asks querySysParam for that code, loads the address it
        // returns and stores it in AppConfig under the same key.
        bundle.putString("intoType", BaseConfig.myWallet);
        // This flag hides the share/comment/collect bar, and no newsMethod call is sent.
        bundle.putBoolean("shareCommentCollectContainerVisible", false);
        CommonWebActivity page = open(bundle);

        assertEquals("myWallet", lastCall("querySysParam", 1).body.getString("code"));
        String wallet = server.base() + "h5/wallet.html";
        waitFor(() -> wallet.equals(shadowOf(web(page)).getLastLoadedUrl()));
        assertEquals(wallet, AppConfig.getInstance().getStringConfig(BaseConfig.myWallet));
        assertEquals(View.GONE, page.shareCommentCollectContainer.getVisibility());
        assertTrue(new ArrayList<>(server.calls).stream().noneMatch(call -> call.method.equals("newsMethod")));

        server.stop();
        CommonWebActivity unreachable = open(bundle);
        // With the server stopped, the failure appears as a toast and the loading bar is hidden.
        waitFor(() -> "请检查网络状态~！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unreachable.loadingDialog.getProgressBar().isShown());
    }

    @Test
    public void favouriteFollowsTheServerForALoggedInUser() throws Exception {
        CommonWebActivity page = openArticle();
        // Logged out, the favourite button asks the user to log in first.
        page.web_collect.performClick();
        assertEquals("请先进行登录", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        logIn("13800000001");
        page = openArticle();
        // Logged in, the page asks user/isCollect about article 101 and shows the unselected icon.
        assertEquals("101", lastCall("user/isCollect", 1).body.getString("articleId"));
        CommonWebActivity shown = page;
        waitFor(() -> shown.web_collect.getCompoundDrawables()[1] != null && collectIcon(shown) == R.drawable.collect_unselected);

        // Each tap toggles the favourite, with a toast and a matching icon; removal sends exactly
        // one user/collectDelete.
        tapAgain(page.web_collect);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collect_selected, collectIcon(page));
        tapAgain(page.web_collect);
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collect_unselected, collectIcon(page));
        assertEquals(1, new ArrayList<>(server.calls).stream().filter(call -> call.method.equals("user/collectDelete")).count());
    }

    @Test
    public void shareOpensTheSheetAndCommentOpensLeaveMessageForALoggedInUser() throws Exception {
        CommonWebActivity page = openArticle();
        page.findViewById(R.id.web_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.view_share_weixin) != null);
        assertEquals("2", lastCall("newsMethod", 2).body.getString("methodType"));
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.img_commonweb).performClick();
        assertEquals("请先进行登录", dialogText());
        assertNull(shadowOf(page).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // Setting LOGINSTATE directly is enough to let the comment button through.
        AppConfig.getInstance().setBooleanConfig(BaseConfig.LOGINSTATE, true);
        tapAgain(page.findViewById(R.id.img_commonweb));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), started.getComponent().getClassName());
        // The article title and id travel to LeaveMessageActivity in the innerBundle extra.
        Bundle bundle = started.getBundleExtra("innerBundle");
        assertEquals("春季职工运动会圆满落幕", bundle.getString("newstitle"));
        assertEquals(101, bundle.getInt("newsId"));
    }

    @Test
    public void theKeyboardLiftsThePage() throws Exception {
        CommonWebActivity page = openArticle();
        // The keyboard height, 800, becomes the web view's bottom margin, and goes back to 0 once
        // the keyboard closes.
        page.onSoftkeyboardChange(true, null, 800);
        assertEquals(800, ((LinearLayout.LayoutParams) page.common_webview.getLayoutParams()).bottomMargin);
        page.onSoftkeyboardChange(false, null, 800);
        assertEquals(0, ((LinearLayout.LayoutParams) page.common_webview.getLayoutParams()).bottomMargin);
    }

    @Test
    public void clientClosesOnItsAddressAndSendsSchemesOfOtherAppsOut() throws Exception {
        CommonWebActivity page = openArticle();
        BridgeWebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Ordinary http(s) addresses stay in the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/next.html"));
        // The bridge's queue URL is handled by loading the script that fetches queued messages.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());

        // Another app's scheme is started as a VIEW intent carrying the URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), shadowOf(page).getNextStartedActivity().getData());
        // Still handled when no app resolves tel:, but nothing is started; once a dialer resolves,
        // the intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertNull(shadowOf(page).getNextStartedActivity());
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(page).getNextStartedActivity().getData());

        assertFalse(page.isFinishing());
        // The closetheview address finishes the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://closetheview/"));
        assertTrue(page.isFinishing());
    }
}
