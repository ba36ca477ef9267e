/*
 * Opens NBPI_webview pages and drives the JS modules behind the bridge's nbpiframework handler.
 * api() wraps a methodName and raw params into the payload, sends it with callFromPage and parses
 * any answer with org.json. The tests cover loading an address or HTML text, the base module's
 * config store and network status, bad payloads, the head module, the web module's opening and
 * closing of pages, and the share module. Head and web methods act on NBPIPageManager's top
 * activity, so each test reads that page right after opening the web view.
 */
package com.calritra.society;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;

import com.calritra.society.activity.MyFeedDetailActivity;
import com.calritra.society.activity.NewOpenWebActivity;
import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.share.weixin.WeiXinShareActionHelper;
import com.synelio.web.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.QQTencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NBPI_webview page and the JS API modules its pages reach through the bridge's "nbpiframework"
 * handler.
 */
public class WebBridgeTest extends AppTest {

    /**
     * originalUrl may be an address or HTML text; the first test uses both forms.
     */
    private static BridgeWebView openWebview(String url) throws Exception {
        MyFeedDetailActivity opener = Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("originalUrl", url);
        Activity page = openPage(opener, "NBPI_webview", bundle);
        return (BridgeWebView) page.findViewById(R.id.webView);
    }

    /**
     * params is spliced in unquoted, so it must already be a JSON object literal; returns null
     * when the handler sends no answer.
     */
    private static JSONObject api(BridgeWebView web, String method, String params) throws Exception {
        String answer = callFromPage(web, "nbpiframework", "{\"methodName\":\"" + method + "\",\"params\":" + params + "}");
        return answer == null ? null : new JSONObject(answer);
    }

    @Test
    public void nbpiWebviewLoadsAnAddressOrTextAsHtml() throws Exception {
        BridgeWebView web = openWebview("https://example.org/a.html");
        assertEquals("https://example.org/a.html", shadowOf(web).getLastLoadedUrl());
        // an https page runs no script fetched over plain http, as browsers do
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // Text that is not an address is loaded as data with a base URL, reaching the view
        // unchanged.
        assertEquals("<p>你好</p>", shadowOf(openWebview("<p>你好</p>")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void pageStartLoadsTheBridgeWhoseCallsReachTheBaseModule() throws Exception {
        BridgeWebView web = openWebview("https://example.org/");
        // Calling onPageStarted by hand triggers the bridge script, which arrives through loadUrl
        // and so shows as the last loaded URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.org/", null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));

        // The value holds a space, a plus and a percent sign, so any URL-style encoding on the way
        // in or out would change it; setConfig answers nothing.
        assertNull(api(web, "base.setConfig", "{\"key\":\"city\",\"value\":\"宁波 a+b%\"}"));
        assertEquals("宁波 a+b%", AppConfig.getInstance().getStringConfig("city"));
        JSONObject read = api(web, "base.readConfig", "{\"key\":\"city\"}");
        // Answers carry info.errorCode "0" on success and the result under data.
        assertEquals("0", read.getJSONObject("info").getString("errorCode"));
        assertEquals("宁波 a+b%", read.getJSONObject("data").getString("value"));
        assertNull(api(web, "base.removeConfig", "{\"key\":\"city\"}"));
        // After removal the read still succeeds, with an empty string.
        assertEquals("", api(web, "base.readConfig", "{\"key\":\"city\"}").getJSONObject("data").getString("value"));

        // Robolectric's default active network is a mobile one.
        assertEquals("MOBILE", api(web, "base.getNetworkStatus", "{}").getJSONObject("data").getString("status"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info gives noNetwork.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("noNetwork", api(web, "base.getNetworkStatus", "{}").getJSONObject("data").getString("status"));
    }

    @Test
    public void aBadPayloadOrUnknownModuleIsOnlyLogged() throws Exception {
        BridgeWebView web = openWebview("https://example.org/");
        // Text that is not JSON, a payload without methodName, an unknown module and an unknown
        // method all give no answer.
        assertNull(callFromPage(web, "nbpiframework", "not json"));
        assertNull(callFromPage(web, "nbpiframework", "{\"params\":{}}"));
        assertNull(api(web, "nosuch.readConfig", "{\"key\":\"city\"}"));
        assertNull(api(web, "base.nosuch", "{}"));
        // A valid call still answers afterwards, so the failures above left the handler working.
        assertNotNull(api(web, "base.readConfig", "{\"key\":\"city\"}"));
    }

    @Test
    public void headModuleChangesTheTopPagesHead() throws Exception {
        BridgeWebView web = openWebview("https://example.org/");
        PageBaseActivity page = NBPIPageManager.getInstance().getTopActivity();

        // "#20CC84" is read as RRGGBB with full alpha, giving 0xFF20CC84.
        api(web, "head.setHeadBackgroundColor", "{\"backgroundColor\":\"#20CC84\"}");
        assertEquals(0xFF20CC84, ((ColorDrawable) page.getHeadContainer().getBackground()).getColor());
        api(web, "head.setTitle", "{\"title\":\"活动\",\"type\":\"letterSpacing\",\"letterSpacingSize\":1}");
        assertEquals("活动", page.getHeadTitle().getText().toString());

        // Left buttons fill in order: the first setButton goes to button 1, the second to button
        // 2.
        api(web, "head.setButton", "{\"position\":\"left\",\"type\":\"text\",\"text\":\"帮助\"}");
        api(web, "head.setButton", "{\"position\":\"left\",\"type\":\"text\",\"text\":\"更多\"}");
        assertEquals("帮助", page.getLeftButton1().getText().toString());
        assertEquals("更多", page.getLeftButton2().getText().toString());
        assertEquals(View.VISIBLE, page.getLeftButton2().getVisibility());

        // removeButton hides the last-filled button first: button 2, then button 1.
        api(web, "head.removeButton", "{\"position\":\"left\"}");
        assertEquals(View.GONE, page.getLeftButton2().getVisibility());
        assertEquals(View.VISIBLE, page.getLeftButton1().getVisibility());
        api(web, "head.removeButton", "{\"position\":\"left\"}");
        assertEquals(View.GONE, page.getLeftButton1().getVisibility());
    }

    @Test
    public void webModuleOpensAPageByKeyAndClosesTheTopPage() throws Exception {
        BridgeWebView web = openWebview("https://example.org/");
        PageBaseActivity page = NBPIPageManager.getInstance().getTopActivity();

        // NewOpenWeb is the page key; the title and url go to the new page.
        api(web, "web.openNewWebPage", "{\"pageName\":\"NewOpenWeb\",\"url\":\"https://example.org/b\",\"title\":\"新页面\"}");
        Intent started = shadowOf(page).getNextStartedActivity();
        NewOpenWebActivity opened = Robolectric.buildActivity(NewOpenWebActivity.class, started).setup().get();
        assertEquals("新页面", opened.getHeadTitle().getText().toString());
        BridgeWebView openedWeb = (BridgeWebView) opened.findViewById(R.id.webView);
        assertEquals("https://example.org/b", shadowOf(openedWeb).getLastLoadedUrl());

        // closeWebPage finishes only the top page, leaving the one that opened it.
        api(openedWeb, "web.closeWebPage", "{}");
        assertTrue(opened.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareModuleSharesFromTheTopPage() throws Exception {
        installWeChat();
        BridgeWebView web = openWebview("https://example.org/");
        String image = "base64://iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // Clears the shared helper slot that other tests may have left set.
        WeiXinShareActionHelper.getInstance().WXShareActionInstance = null;
        ByteArrayOutputStream square = new ByteArrayOutputStream();
        Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, square);
        String fetched = server.base() + "img/share.png";
        // a small picture, one already of the thumbnail's size, and a fetched one twice (the second
        // time from the loader's cache)
        for (String picture : new String[]{image, "base64://" + Base64.encodeToString(square.toByteArray(), Base64.NO_WRAP), fetched, fetched}) {
            api(web, "share.WXSceneSessionShare", "{\"title\":\"标题\",\"url\":\"https://example.org/s\",\"imageUrl\":\"" + picture + "\"}");
            // Waits instead of checking at once, since the fetched picture has to come from the
            // server before the share is sent.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertNotNull(requestToWeChat().message.thumbData);
        }
        String notAPicture = "base64://bm90IGEgcGljdHVyZQ==";
        api(web, "share.WXSceneSessionShare", "{\"title\":\"标题\",\"url\":\"https://example.org/s\",\"imageUrl\":\"" + notAPicture + "\"}");
        // A payload that does not decode as a picture still sends the share, only without a
        // thumbnail.
        assertNull(requestToWeChat().message.thumbData);
        // The slot stays set: no answer from WeChat has come back.
        assertNotNull(WeiXinShareActionHelper.getInstance().WXShareActionInstance);

        File qqImage = new File(Environment.getExternalStorageDirectory(), "shot_qq_share.png");
        // Deleted first so the length check proves this call wrote the file.
        qqImage.delete();
        api(web, "share.QQShare", "{\"title\":\"标题\",\"url\":\"https://example.org/s\",\"imageUrl\":\"" + image + "\"}");
        assertTrue(qqImage.length() > 0);
        // QQTencent.sent holds the parameters of the last QQ share.
        assertTrue(QQTencent.sent.containsKey("imageUrl"));
        // what is not a picture is left out, and the page still goes
        api(web, "share.QQShare", "{\"title\":\"标题\",\"url\":\"https://example.org/s\",\"imageUrl\":\"" + notAPicture + "\"}");
        assertFalse(QQTencent.sent.containsKey("imageUrl"));
        assertEquals("https://example.org/s", QQTencent.sent.getString("targetUrl"));
    }
}
