/*
 * Wraps the QQ SDK login. The constructor creates the QQTencent instance and hooks the activity's
 * result events so that SDK login results reach qqLoginListener. login either reuses a valid
 * stored session or starts the SDK login; a completed login stores the token and open id on the
 * tencent instance, so later calls skip the login screen. Either path then requests the user
 * profile, adds the openid to it and hands it to the listener. Every ending clears the listener,
 * so one login call yields at most one callback, and cancellations or malformed login data yield
 * none.
 */
package com.synelio.loginsharepay.login.qq;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synelio.base.utils.LogUtils;
import com.synelio.base.widget.PageBaseActivity;

import org.json.JSONObject;

import unnamed.QQTencent;
import unnamed.QQUiError;
import unnamed.QQUiListener;
import unnamed.QQUserInfoRequest;

public class QQLoginAction {

    private final String TAG = QQLoginAction.class.getSimpleName();

    private QQTencent tencent;

    private QQUserInfoListener qqUserInfoListener;

    private QQUserInfoRequest userInfoRequest = null;

    private Context applicationContext;
    
    /**
     * 构造函数 初始化 tencent实例
     */
    public QQLoginAction(PageBaseActivity baseActivity,String appId) {
        if (tencent == null) {
            applicationContext = baseActivity.getApplicationContext();
            // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。 其中APP_ID是分配给第三方应用的appid，类型为String。
            tencent = QQTencent.createInstance(appId, applicationContext);
            
            // Results of tencent.login come back through the onActivityResult of the activity
            // given here and are forwarded to qqLoginListener.
            baseActivity.setActivityResultEventListener(new PageBaseActivity.IActivityResultEventListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (tencent != null)
                                QQTencent.handleActivityResult(requestCode, resultCode, data, qqLoginListener);
                        }
                    });
        }
    }

    /**
     * QQ LOGIN Btn 点击事件
     */
    public void login(PageBaseActivity baseActivity, QQUserInfoListener listener) {
        qqUserInfoListener = listener;
        if (tencent != null) {
            /**
             *  判断QQ凭证信息是否有效   
             */
            boolean sessionValid = tencent.isSessionValid() && tencent.getQQToken().getAccessToken() != null;
            if (!sessionValid) {
                /**
                 * tencent的login方法接收一个IUiListener 实例参数，该回调成功话就能获得qq登陆的凭证
                 */
                tencent.login(baseActivity, "get_simple_userinfo", qqLoginListener);
            } else {
                getUserInfoInThread();
            }
        }
    }

    /**
     * qq登陆回调接口 IUiListener
     */
    private QQUiListener qqLoginListener = new QQUiListener() {

        @Override
        public void onComplete(Object response) {
            try {
                // A missing access_token, expires_in or openid makes getString throw, and the
                // catch below clears the listener without calling it.
                JSONObject json = (JSONObject) response; //qq 服务器返回登录成功的数据
                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");
                String openId = json.getString("openid");

                // Any empty value ends the login silently, with no callback; the stored session
                // stays unchanged.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    // 把登陆成功返回的qq凭证信息赋值在tencent里，下次调用就不用登陆了
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                } else {
                    qqUserInfoListener = null;
                    return;
                }
                getUserInfoInThread(); // 获取qq用户信息
            } catch (Exception e) {
                LogUtils.d(TAG, "QQ Login Fail", e);
                qqUserInfoListener = null;
            }

        }

        // SDK errors are passed on with their code, message and detail, and onCancel only clears
        // the listener.
        @Override
        public void onError(QQUiError e) {
            if(qqUserInfoListener != null) {
                qqUserInfoListener.onError(e.code, e.msg, e.detail);
            }

            qqUserInfoListener = null;
        }

        @Override
        public void onCancel() {
            qqUserInfoListener = null;
        }
    };

    
    
    /**
     * Uses the token stored on tencent, either from an earlier session or just set by
     * qqLoginListener; the result arrives through the SDK callback below.
     */
    public void getUserInfoInThread() {
        userInfoRequest = new QQUserInfoRequest(applicationContext, tencent.getQQToken());
        userInfoRequest.requestUserInfo(new QQUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    // The profile reply does not carry the openid, so it is added from the tencent
                    // instance before the listener sees it.
                    json.put("openid", tencent.getOpenId());
                    
                    if (qqUserInfoListener != null) {
                        qqUserInfoListener.onReceiveQQUserInfo(json);
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "QQ getUserInfo Fail", e);
                }
                // Cleared whether or not delivery threw, so a failure while adding the openid ends
                // the login without a callback.
                qqUserInfoListener = null;
            }

            @Override
            public void onError(QQUiError e) {
                if(qqUserInfoListener != null) {
                    qqUserInfoListener.onError(e.code, e.msg, e.detail);
                }

                qqUserInfoListener = null;
            }

            @Override
            public void onCancel() {
                qqUserInfoListener = null;
            }
        });
    }

    public interface QQUserInfoListener {
        void onReceiveQQUserInfo(JSONObject json);
        
        void onError(int code, String info, String detail);
    }

}
