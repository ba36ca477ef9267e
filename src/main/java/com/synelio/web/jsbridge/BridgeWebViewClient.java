package com.synelio.web.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the bridge's JS at each page start, dispatches what was sent before it, and takes the
 * page's "yy://" addresses for the bridge.
 */
public class BridgeWebViewClient extends WebViewClient {
    protected BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("yy://")) {
            webView.handleBridgeUrl(url);
            // Returning true stops the WebView from trying to load the bridge address.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The script goes in before the queued messages are sent, because those messages call into
        // the bridge's JS.
        webView.injectBridgeScript();
        if (webView.getStartupMessage() != null) {
            for (Message message : webView.getStartupMessage()) {
                webView.dispatchMessage(message);
            }
            // Only the first page start flushes the queue; later sends dispatch at once.
            webView.setStartupMessage(null);
        }
    }
}
