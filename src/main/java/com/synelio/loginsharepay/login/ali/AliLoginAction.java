/*
 * Runs an Alipay login in two rounds that both return through one Handler, told apart by message
 * code. login POSTs to the server's getSign endpoint on a worker thread, and the JSON reply comes
 * back as ALIPAYSIGN. Its signed string then goes to the Alipay SDK's AuthTask on a second thread,
 * whose result comes back as SDK_AUTH_FLAG. A successful authorization stores the open id and
 * oauth type that getUserInfo later sends. Every ending, success or failure, reaches the listener
 * at most once and then drops the listener and activity, so each round needs a fresh call to
 * login.
 */
package com.synelio.loginsharepay.login.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.login.weixin.URLWrapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceIdHelper;

/**
 * 
 * @ClassName: AliLoginAction
 * @Description: 支付宝 登录功能封装
 */
public class AliLoginAction {

    /**
     * Message codes for the handler: ALIPAYSIGN carries the sign response body as a String, and
     * SDK_AUTH_FLAG carries the Map returned by AuthTask.authV2.
     */
    private static final int ALIPAYSIGN = 1001;

    private static final int SDK_AUTH_FLAG = 1002;
    
    /**
     * Stays null until an authorization succeeds, then becomes "ALIPAY"; getUserInfo sends it with
     * openId.
     */
    private String oauthType = null;
    
    private String openId;
    
    private Activity activity;
    
    private AliUserInfoListener aliUserInfoListener;
    
    /**
     * Base URL for both server endpoints, read each time a request is built, so setRequestPrefix
     * must run before login or getUserInfo to take effect.
     */
    private String requestPrefix = "https://api2.backend.example/pispWeb";

    public void setRequestPrefix(String requestPrefix)
    {
        this.requestPrefix = requestPrefix;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the object must be created on a thread with a Looper, such as the main thread; all listener
     * callbacks then run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            try {
                // The sign reply must be JSON with "success" true and the signed string in
                // "message"; for example {"success":false} goes to fail with the raw body, and
                // text that is not JSON throws and fails with the exception text.
                if (msg.what == ALIPAYSIGN) {
                    String jsonStr = (String) msg.obj;
                    alipaySignJSON = new JSONObject(jsonStr);
                    if (alipaySignJSON != null && alipaySignJSON.optBoolean("success", false)) {
                        final String orderInfo = alipaySignJSON.getString("message");
                        // authV2 blocks until the user finishes in the Alipay app, so it runs on
                        // its own thread and posts its result back as SDK_AUTH_FLAG.
                        Runnable authRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造AuthTask 对象
                                AuthTask authTask = new AuthTask(activity);
                                Map<String, String> result = authTask.authV2(orderInfo, true);
                                Message msg = handler.obtainMessage();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                        

                    }else {
                        fail(jsonStr);
                    }

                } else if (msg.what == SDK_AUTH_FLAG) {
                    // Success needs both result status "9000" and result code "200"; anything
                    // else, including a cancelled authorization, goes to onError with the result's
                    // text.
                    AuthResult result = new AuthResult((Map<String, String>) msg.obj, true);
                    /**
                     * result.getResultStatus() 9000 表示成功
                     */
                    if (TextUtils.equals(result.getResultStatus(), "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                        openId = result.getAlipayOpenId();
                        oauthType = "ALIPAY";
                        if (aliUserInfoListener != null) {
                            aliUserInfoListener.onReceiveAliUserInfo(result);
                        }
                        unBindActivity();
                    } else {
                        /**
                         * 其他状态值则为授权失败
                         */
                        if (aliUserInfoListener != null) {
                            aliUserInfoListener.onError(result.toString());
                        }
                        unBindActivity();
                    }
                }
            } catch (JSONException e) {
                fail(e.toString());
            }
        }
    };
    
    
    /**
     * Once cleared, later results have no listener to call, and the activity is no longer held by
     * this object.
     */
    private void unBindActivity()
    {
        aliUserInfoListener = null;
        activity = null;
    }

    // A failed sign request ends in onError too, on the handler's thread as a refused login does.
    private void fail(final String msg)
    {
        // Posting to the handler moves the callback off the worker thread that sendPost runs on,
        // so onError always arrives on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (aliUserInfoListener != null) {
                    aliUserInfoListener.onError(msg);
                }
                unBindActivity();
            }
        });
    }

    private JSONObject alipaySignJSON;
    /**
     * Starts a round by binding the listener and activity that the handler and AuthTask later use,
     * then requests a sign from the server.
     */
    public void login(PageBaseActivity baseActivity, AliUserInfoListener listener) // 支付宝登录
    {
        aliUserInfoListener = listener;
        
        activity = baseActivity;

        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("content-type", "application/x-www-form-urlencoded");
        String aliPaySignURL = requestPrefix + "/api/alipay/getSign.json";
        // The sign request carries a single form field named content with an empty value.
        String signBody = "content=";
        sendPost(aliPaySignURL, headersMap, signBody, handler);
    }

    /**
     * Relies on openId and oauthType from a successful authorization and on the activity for the
     * device id; the request goes through sendPost like the sign request.
     */
    public void getUserInfo() {
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("content-type", "application/x-www-form-urlencoded");

        String deviceId = new DeviceIdHelper(activity).getDeviceId();
        String body = String.format("oauthId=%s&oauthPlatType=%s&deviceId=%s", openId, oauthType, deviceId);
        String isOauthExist_URL = requestPrefix + "/api/getOauthIsExist.json";
        sendPost(isOauthExist_URL, headersMap, body, handler);
    }

    /**
     * Runs the whole request on a new thread, with 30-second connect and read timeouts; the
     * connection is set to send a body and to read a reply, without caches.
     */
    public void sendPost(final String post_URL, final Map<String, String> headersMap, final String body, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URLWrapper post_Wrapper = new URLWrapper(post_URL);
                    HttpURLConnection connection = post_Wrapper.openConnection("POST", 30000, 30000, headersMap, false, true, true);
                    connection.connect();
                    PrintWriter post_out = new PrintWriter(connection.getOutputStream()); // 发送post请求
                    String post_data = new String(body.getBytes(), "UTF-8");
                    post_out.write(post_data);
                    post_out.flush();
                    post_out.close();

                    // Only HTTP 200 is read; any other code, for example 500, ends the round
                    // through fail with "HTTP 500", and any thrown exception ends it with the
                    // exception text.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        StringBuffer resultBuffer = new StringBuffer();
                        String line = "";
                        while ((line = br.readLine()) != null) {
                            resultBuffer.append(line);
                        }
                        String jsonStr = resultBuffer.toString();
                        // Only a reply from the getSign URL is passed to the handler; a reply from
                        // any other URL, such as getOauthIsExist, is read and then dropped while
                        // the listener and activity are cleared.
                        if (handler != null && post_URL.contains("/api/alipay/getSign.json")) {
                            Message msg = handler.obtainMessage();
                            msg.what = ALIPAYSIGN;
                            msg.obj = jsonStr;
                            handler.sendMessage(msg);
                        } else {
                            unBindActivity();
                        }
                    } else {
                        fail("HTTP " + connection.getResponseCode());
                    }
                } catch (Exception e) {
                    fail(e.toString());
                }
            }
        }).start();
    }

    
    /**
     * Receives exactly one outcome per round: the AuthResult on success, or an error text that may
     * be the raw server body, "HTTP <code>", an exception string or the AuthResult's text.
     */
    public interface AliUserInfoListener {
        void onReceiveAliUserInfo(AuthResult authResult);
        
        void onError(String msg);
    }
}
