/*
 * Registers one built-in handler named nbpiframework on a bridge web view. It forwards every
 * message from the page, together with its reply callback, to a JSAPIParser for dispatch.
 */
package com.synelio.web.webview;

import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.plugin.jsapihandler.JSAPIParser;
import com.synelio.web.jsbridge.BridgeHandler;
import com.synelio.web.jsbridge.BridgeWebView;

/**
 * 注册h5回调——注册内部使用
 */
public class InnerRegisterHandler {
    private BridgeWebView webView;
    /**
     * One parser per registrar, shared by every message arriving on this handler.
     */
    private JSAPIParser jsapiParser = new JSAPIParser();

    public InnerRegisterHandler(BridgeWebView webView) { this.webView = webView; }

    public void registerHandler() {
        webView.registerHandler("nbpiframework", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If parsing throws, the exception is printed and this handler sends no reply of
                // its own.
                try {
                    jsapiParser.preHandleModuleMethodWithJSBridgeCallback(data, function);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
