/*
 * Adds nothing of its own: it passes the bridge web view up, so all its behaviour comes from
 * BridgeWebViewClient.
 */
package com.synelio.web.webview;

import com.synelio.web.jsbridge.BridgeWebView;
import com.synelio.web.jsbridge.BridgeWebViewClient;

/**
 * The web pages' client: the bridge's, for subclasses such as unnamed.CommonWebViewClient.
 */
public class NBPIWebViewClient extends BridgeWebViewClient {

    public NBPIWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
