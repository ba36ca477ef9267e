package com.synelio.web.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.synelio.base.utils.LogUtils;
import com.synelio.plugin.callbackinterface.CallBackFunction;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * A WebView with a JS bridge. The page's JS (assets/WebViewJavascriptBridge.js, loaded at each
 * page start) queues its messages and signals with a "yy://" address; the bridge then fetches the
 * queue, hands each call to the handler registered under its name, and answers the page's callback
 * by loading "javascript:" into the page.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    static final String QUEUE_HAS_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    static final String RETURN_FETCH_QUEUE = "yy://return/_fetchQueue/";
    /**
     * Read once from assets and shared by every BridgeWebView in the process.
     */
    private static String bridgeScript;

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Non-null until the first page start; while it is non-null, send queues messages here instead
     * of dispatching them.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Messages sent before the page started; the page-start hook dispatches them and sets null.
     */
    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        Message message = new Message();
        message.data = data;
        if (responseCallback != null) {
            // Pre-incremented, so the first id is "JAVA_CB_1"; ids are counted per view.
            message.callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(message.callbackId, responseCallback);
        }
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Hands the message to the page's JS; callable from any thread.
     */
    public void dispatchMessage(Message message) {
        // JSONObject.quote turns the message JSON into a quoted JS string literal, escaping its
        // quotes and backslashes.
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toJson()) + ");";
        // WebView calls belong on the main thread, so calls from other threads post the load to
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(() -> loadUrl(js));
        }
    }

    /**
     * Loads the bridge's JS into the page that is starting.
     */
    void injectBridgeScript() {
        if (bridgeScript == null) {
            try (InputStream in = getContext().getAssets().open("WebViewJavascriptBridge.js")) {
                // The \A delimiter makes the whole file a single token; an empty file makes next()
                // throw, which is caught like a missing file, logged, and leaves the script
                // unloaded.
                bridgeScript = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (Exception e) {
                LogUtils.e("BridgeWebView", "bridge script missing", e);
                return;
            }
        }
        loadUrl("javascript:" + bridgeScript);
    }

    /**
     * Handles a "yy://" address from the page: asks for the queue, or reads the queue it returns.
     */
    void handleBridgeUrl(String url) {
        if (!url.startsWith(RETURN_FETCH_QUEUE)) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
            return;
        }
        try {
            // Plus signs are escaped first so that URLDecoder keeps them instead of turning them
            // into spaces: "a+b" becomes "a%2Bb" and decodes back to "a+b".
            String json = URLDecoder.decode(url.substring(RETURN_FETCH_QUEUE.length()).replace("+", "%2B"), "UTF-8");
            for (Message message : Message.toArrayList(json)) {
                if (message.responseId != null) {
                    // Removed from the map, so each Java callback runs at most once.
                    CallBackFunction function = responseCallbacks.remove(message.responseId);
                    if (function != null) {
                        function.onCallBack(message.responseData);
                    }
                    continue;
                }
                final String callbackId = message.callbackId;
                // An answer goes back only when the page gave a callbackId; otherwise the
                // handler's reply is dropped.
                CallBackFunction reply = data -> {
                    if (callbackId != null) {
                        Message response = new Message();
                        response.responseId = callbackId;
                        response.responseData = data;
                        dispatchMessage(response);
                    }
                };
                // A named call with no registered handler gets no answer at all.
                BridgeHandler handler = message.handlerName == null ? defaultHandler : messageHandlers.get(message.handlerName);
                if (handler != null) {
                    handler.handler(message.data, reply);
                }
            }
        } catch (Exception e) {
            // A failure stops the batch, so the messages after the failing one are not handled.
            LogUtils.e("BridgeWebView", "bad bridge message: " + url, e);
        }
    }
}
