/*
 * Exposes key-value configuration storage and a network-status query to web pages. Each public
 * method reads the page's JSON arguments and acts on the AppConfig singleton or on the top
 * activity's ConnectivityManager. Only the two reading methods reply, through the stored callback;
 * writes and deletes never send anything back. Every failure is caught and printed, so a bad call
 * produces no reply rather than an error.
 */
package com.synelio.basejsapi.jsapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.store.AppConfig;
import com.synelio.plugin.callbackinterface.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView页面基础功能JSApi扩展接口类
 *
 */
public class BaseJSAPI extends com.synelio.plugin.jsapihandler.BaseJSAPI {

    /**
     * Shared by readConfig and getNetworkStatus. It must be set through setPluginCallback before
     * those calls, or their result is computed and then dropped.
     */
    private CallBackFunction callback = null;

    public void setPluginCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    /**
     * 存储数据配置
     *
     * @param config
     */
    public void setConfig(JSONObject config) {
        if (config != null) {
            try {
                // A missing key or value becomes an empty string, so {"key":"a"} stores an empty
                // value under a rather than doing nothing.
                String key = config.optString("key", "");
                String value = config.optString("value", "");
                AppConfig.getInstance().setStringConfig(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取配置数据
     *
     * @param config
     */
    public void readConfig(JSONObject config) {
        if (config != null) {
            try {
                String key = config.optString("key", "");
                String result = AppConfig.getInstance().getStringConfig(key);
                if (callback != null) {
                    try {
                        JSONObject subJson = new JSONObject();
                        // If getStringConfig returns null, org.json's put removes the key, so the
                        // reply then carries no value field.
                        subJson.put("value", result);
                        callback.onCallBack(getSuccessInfoJSONObject(subJson).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除配置数据
     *
     * @param config
     */
    public void removeConfig(JSONObject config) {
        if (config != null) {
            try {
                String key = config.optString("key", "");
                AppConfig.getInstance().deleteConfig(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前网络状态
     *
     * @param config
     */
    public void getNetworkStatus(JSONObject config) {
        try {
            // Stays noNetwork when there is no active network or when it is not both available and
            // connected. The config argument is never read.
            String result = "noNetwork";
            ConnectivityManager connectivityManager = (ConnectivityManager) NBPIPageManager.getInstance().getTopActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                // Only a type name equal to WIFI, in any case, gives WIFI. Every other connected
                // type, such as ethernet, is reported as MOBILE.
                if ("WIFI".equalsIgnoreCase(activeNetInfo.getTypeName()))
                    result = "WIFI";
                else
                    result = "MOBILE";
            }
            if (callback != null) {
                try {
                    JSONObject subJson = new JSONObject();
                    subJson.put("status", result);
                    callback.onCallBack(getSuccessInfoJSONObject(subJson).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
