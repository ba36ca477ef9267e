/*
 * Drives a WeChat OAuth login. The constructor registers the app with the WeChat SDK and publishes
 * this object through WeiXinLoginActionHelper so the WeChat entry activity can reach it. login
 * sends an auth request to the WeChat app; the authorization code comes back through
 * callBackFromWXEntryActivity. That code is exchanged for an access token and open id, then the
 * profile is fetched, each HTTP call on its own thread through syncGet. The listener gets the
 * profile JSON, or the null or error reply of either call, and removeListener then detaches the
 * API and clears the helper's reference.
 */
package com.synelio.loginsharepay.login.weixin;

import android.widget.Toast;

import com.synelio.base.utils.LogUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.base.widget.PageBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装微信登录所需要的代码，需要外部在WXEntryActivity收到授权结果后调用
 * WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance.callBackFromWXEntryActivity(1, code)
 * 
 * @ClassName: WeiXinLoginAction
 * @Description: 微信登录动作
 */
public class WeiXinLoginAction {
    private final String TAG = WeiXinLoginAction.class.getSimpleName();

    //  登陆APP_ID和APP_SECRET
    private String WX_APPID = null;

    /**
     * Sent in the query string of the token request together with the app id and the code.
     */
    private String WX_APPSECRET = null;

    private IWXAPI api = null;

    private WXUserInfoListener wxUserInfoListener;

    public WeiXinLoginAction(PageBaseActivity activity, String appId, String appSecret)  //构造函数
    {
        WX_APPID = appId;
        WX_APPSECRET = appSecret;

        api = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
        api.registerApp(WX_APPID);
        // Publishes this instance for the WeChat entry activity; a newer instance replaces the
        // older one in the helper.
        WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance = this;
    }

    public IWXAPI getWXApiInstance() {
        return api;
    }

    public boolean isWXAppInstalled() {
        return api == null ? false : api.isWXAppInstalled();
    }

    /**
     * 添加微信登录事件
     */
    public void login(PageBaseActivity activity, WXUserInfoListener listener) // 微信登录事件
    {
        // When WeChat is not installed, only a toast is shown and the listener is not called.
        wxUserInfoListener = listener;
        if (api != null) {
            if (!api.isWXAppInstalled()) // 验证程序是否存在
            {
                ToastUtils.showToast(activity, "未安装微信", Toast.LENGTH_SHORT);
                return;
            }
            
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns this state value with its response, so a response can be matched to
            // this request.
            req.state = "wx_login_duzun";

            api.sendReq(req);  // 向微信终端发送请求   
            
        } else {
            removeListener();
        }
    }

    private void removeListener() {
        wxUserInfoListener = null;
        
        if (api != null) {
            api.detach();
        }
        
        WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance = null;
    }

    /**
     * A Task_ID of 1 means WeChat returned a code; any other value ends the login without calling
     * the listener.
     */
    public void callBackFromWXEntryActivity(int Task_ID, String code) {  // 微信结果回调接口
        if (1 == Task_ID) {
            getAccessToken( code);
        } else {
            removeListener();
        }
    }

    /* Step 2 */
    public void getAccessToken(String code) {  //传入微信传回的code 获取用户基本信息
        try {
            final String url = wxApiHost() + "/sns/oauth2/access_token?appid=" + WX_APPID + "&secret=" + WX_APPSECRET + "&code=" + code + "&grant_type=authorization_code";

            // syncGet blocks on the network, and Android does not allow network calls on the main
            // thread, so each request runs on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject loginJSON = (JSONObject) syncGet(url);
                    // No answer, or WeChat's error with no token: the listener hears it, as from step 3.
                    if (loginJSON == null || !loginJSON.has("access_token")) {
                        if (wxUserInfoListener != null) {
                            wxUserInfoListener.onReceiveWXUserInfo(loginJSON);
                        }
                        removeListener();
                        return;
                    }
                    final String access_token = loginJSON.optString("access_token");
                    final String openid = loginJSON.optString("openid");
                    // The profile fetch starts yet another thread, and this thread ends here.
                    getUserInfo(access_token, openid);
                }
            }).start();
        } catch (Exception e) {
            LogUtils.d(TAG, "WX getAccessToken Fail", e);
            removeListener();
        }
    }


    /* Step 3 */
    public void getUserInfo(String accessToken, String openID) {
        try {
            final String url = wxApiHost() + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openID;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // syncGet returns null on any failure, so the listener may receive null,
                        // or WeChat's error JSON when the server answers with HTTP 200.
                        JSONObject json = (JSONObject) syncGet(url);

                        if (wxUserInfoListener != null) {
                            wxUserInfoListener.onReceiveWXUserInfo(json);
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, "WX JSONException Fail",e);
                    }
                    
                    // Runs after the callback whatever happened, so this login ends after one
                    // callback at most.
                    removeListener();
                }
            }).start();
            
        } catch (Exception e) {
            LogUtils.d(TAG, "WX getUserInfo Fail", e);
            removeListener();
        }
    }

    // WeChat's server: the system property society.wxApiHost, by default api.weixin.qq.com
    private static String wxApiHost() {
        return System.getProperty("society.wxApiHost", "https://api.weixin.qq.com");
    }

    /**
     * Returns a JSONObject only when the reply is HTTP 200 with a JSON body; every other outcome
     * returns null, with exceptions printed. The connect timeout is 5 seconds and the read timeout
     * keeps its default. If openConnection returns null, the call below throws and is caught, so
     * the result is null as well.
     */
    public static Object syncGet(String requestURL) {
        URLWrapper wrapper = new URLWrapper(requestURL);
        Map<String, String> headers = new HashMap();
        headers.put("Charset", "UTF-8");
        HttpURLConnection conn = null;
        try {
            conn = wrapper.openConnection("GET", 5000, null, headers, null, null, null);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] inByte = new byte[1024];
                int len = -1;
                // Reads the body in chunks of up to 1024 bytes until end of stream, then decodes
                // it as UTF-8 whatever charset the server declares.
                while ((len = in.read(inByte)) != -1) {
                    outStream.write(inByte, 0, len);       //写入输出流
                    outStream.flush();
                }
                outStream.close();
                String result = outStream.toString("utf-8");
                return new JSONObject(result);
            }
        }catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    // The connection is released on every path, including failures.
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * One callback serves success and failure: the JSON is the profile, WeChat's error reply or
     * null.
     */
    public interface WXUserInfoListener {
        void onReceiveWXUserInfo(JSONObject json);
    }
}
