/*
 * Runs an Alipay authorization in two hops. A background thread posts a form to the server's
 * alipayGetSign endpoint, and the handler parses the reply. If commonMsg.resultCode is "000000",
 * the handler runs AuthTask.authV2 with the returned content on a second background thread, then
 * checks the SDK result when it comes back. The callback and activity are held from startAuth
 * until a final callback, and reset() clears them, so one authorization must end before the next
 * startAuth. Success and the failure paths all report to the callback on the handler's thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.login.ali.AuthResult;
import com.synelio.loginsharepay.login.weixin.URLWrapper;
import com.synelio.network.NetworkManagerConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAuthHelper {

    private String openId;

    private JSONObject resultJson;

    private String payType = null;

    private AuthCallback callback;

    private Activity activity;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs this
     * helper. Message 1001 (sign reply), message 1002 (SDK result) and fail() callbacks all run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                try {
                    // 根据支付宝的回复结果，进行后续的处理
                    if (msg.what == 1001) {
                        String obj = (String) msg.obj;
                        resultJson = new JSONObject(obj);

                        // These lookups act only as validation: a missing commonMsg, resultCode or
                        // resultInfo throws JSONException, which reaches fail() in the catch
                        // below.
                        JSONObject jso = resultJson
                                .getJSONObject("commonMsg");
                        // 缺少字段时抛出JSONException
                        jso.getString("resultCode");
                        jso.getString("resultInfo");
                        if (resultJson != null
                                && "000000".equals(resultJson
                                .getJSONObject("commonMsg")
                                .getString("resultCode"))) {
                            // content is the string handed to authV2 as the authorization request.
                            String content = resultJson.getString("content");
                            // authV2 blocks until the Alipay flow returns, so it runs off the
                            // handler thread and hands its result map back as message 1002 instead
                            // of calling the callback itself.
                            Runnable authRunnable = () -> {
                                AuthTask authTask = new AuthTask(activity);
                                Map<String, String> result = authTask.authV2(
                                        content, true);
                                Message resultMsg = handler.obtainMessage();
                                resultMsg.what = 1002;
                                resultMsg.obj = result;
                                handler.sendMessage(resultMsg);
                            };

                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        } else {
                            fail(obj);
                        }
                    } else if (msg.what == 1002) {
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // 获取alipay_open_id
                            openId = authResult
                                    .getAlipayOpenId();
                            payType = "ALIPAY";
                            if (callback != null) callback.onAuthSuccess(authResult);
                            // reset() runs after the callback, so a later message for this run
                            // finds callback null and reports nothing.
                            reset();
                        } else {
                            // 其他状态值则为授权失败
                            if (callback != null) callback.onAuthFailure(authResult.toString());
                            reset();
                        }
                    }
                } catch (JSONException e) {
                    fail(e.toString());
                }
            }
        }
    };

    /**
     * The callback and activity must be stored before the request starts, because the handler
     * reads them later from other messages. The form body sent is the fixed string "content=".
     */
    public void startAuth(PageBaseActivity context, AuthCallback callback) {
        this.callback = callback;
        this.activity = context;
        Map<String, String> payMap = new HashMap<>();
        payMap.put("content-type",
                "application/x-www-form-urlencoded");
        postForm(NetworkManagerConfig.requestApiPrefix
                        + "alipayGetSign",
                payMap, "content=", handler);


    }

    /**
     * Only the callback and activity are cleared; openId, payType and resultJson keep their last
     * values.
     */
    private void reset() {
        this.callback = null;
        this.activity = null;
    }

    // A failed sign request ends in onAuthFailure too, on the handler's thread as a refusal does.
    private void fail(String msg) {
        // Posting instead of calling directly keeps the callback on the handler's thread, even
        // when fail() is reached from the network thread.
        handler.post(() -> {
            if (callback != null) callback.onAuthFailure(msg);
            reset();
        });
    }

    public void postForm(String postUrl, Map<String, String> header,
                         String content, Handler handler) {
        // The whole request runs on a new thread, and its result comes back only through the
        // handler or fail(). The method returns at once.
        Runnable runnable = () -> {
            try {
                URLWrapper urlWrapper = new URLWrapper(postUrl);
                HttpURLConnection urlConn = urlWrapper.openConnection("POST",
                        30000, 30000, header, false, true, true);
                urlConn.connect();
                PrintWriter out = new PrintWriter(
                        urlConn.getOutputStream());
                String req = new String(content.getBytes(), "UTF-8");
                out.write(req);
                out.flush();
                out.close();
                int responseCode = urlConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream ins = urlConn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
                    String tempLine;
                    StringBuffer resultBuff = new StringBuffer();

                    // The lines are joined without separators, so line breaks in the response body
                    // are dropped.
                    while ((tempLine = in.readLine()) != null) {
                        resultBuff.append(tempLine);
                    }
                    String resultString = resultBuff.toString();
                    // Only URLs containing "alipayGetSign" are forwarded as message 1001. Any
                    // other URL, or a null handler, just calls reset(), so no callback fires.
                    if (handler != null && postUrl.contains("alipayGetSign")) {
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        message.obj = resultString;
                        handler.sendMessage(message);
                    } else {
                        reset();
                    }
                } else {
                    // A non-200 status and any exception during the request both report through
                    // fail() with a short text.
                    fail("HTTP " + responseCode);
                }
            } catch (Exception e) {
                fail(e.toString());
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public interface AuthCallback {
        void onAuthSuccess(AuthResult authResult);

        void onAuthFailure(String msg);
    }

}
