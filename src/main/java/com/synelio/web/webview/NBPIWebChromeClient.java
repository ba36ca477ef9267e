/*
 * WebChromeClient that keeps the bridge view it was created for; onReceivedTitle only defers to
 * the default behaviour.
 */
package com.synelio.web.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.synelio.web.jsbridge.BridgeWebView;

public class NBPIWebChromeClient extends WebChromeClient {

    protected BridgeWebView webView;

    public NBPIWebChromeClient(BridgeWebView webView) {
        this.webView = webView;
    }
    @Override
    public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }
}
