/*
 * Exposes two JavaScript-callable operations: opening a named page with options read from JSON,
 * and finishing the top activity. Both post their work to the main thread through a Handler on the
 * main Looper, because Android UI objects must be touched there. Any exception inside the posted
 * work is printed and swallowed, so the caller never sees a failure.
 */
package com.synelio.web.jsapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.synelio.base.manager.NBPIPageManager;
import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.plugin.jsapihandler.BaseJSAPI;

import org.json.JSONObject;

public class WebJSAPI extends BaseJSAPI {
    private CallBackFunction callback = null;
    public void setPluginCallback(CallBackFunction callback) {
        this.callback = callback;
    }


    /**JS API
     * 打开web页面
     * @param paramJSON 打开web页面传递过来的参数
     */
    public void openNewWebPage(final JSONObject paramJSON){
        //在ui线程中执行
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Posting means the method returns at once, and the page opens later on the main thread in
        // the order the posts were made.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing happens when paramJSON is null or has no pageName; optString turns a
                    // pageName that is present but not a string into its string form.
                    if(paramJSON != null && paramJSON.has("pageName")){
                        String pageName = paramJSON.optString("pageName","");

                        Bundle bundle = new Bundle();
                        // Missing keys fall back to defaults: an empty url, null title and
                        // titleType, a spacing of -1, and both bars shown.
                        bundle.putString("originalUrl", paramJSON.optString("url", ""));
                        bundle.putString("title", paramJSON.optString("title", null));
                        bundle.putString("titleType", paramJSON.optString("titleType", null));
                        bundle.putInt("titleLetterSpacingSize", paramJSON.optInt("titleLetterSpacingSize", -1));
                        bundle.putBoolean("isNavigationBarShow", paramJSON.optBoolean("isNavigationBarShow", true));
                        bundle.putBoolean("isStatusBarShow", paramJSON.optBoolean("isStatusBarShow", true));

                        // The top activity is the launching context, and pageName chooses which
                        // page the manager opens.
                        NBPIPageManager.getInstance().openPage(NBPIPageManager.getInstance().getTopActivity(), pageName, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**JS API
     * 关闭当前webview
     */
    public void closeWebPage(final JSONObject paramJSON){
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This finishes whatever activity is on top when the post runs, which need not
                    // be the page that made the call.
                    NBPIPageManager.getInstance().getTopActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
