/*
 * Exposes a scan action to the JS bridge. It asks for camera and storage permission on the top
 * page, opens the scan page with request code 11, and installs a result listener on that page. A
 * result that has both the QR scan result code and request code 11 has its text wrapped as a
 * "qrcode" field in the success envelope and sent through the callback from setPluginCallback.
 */
package com.synelio.scan.jsapi;

import android.Manifest;
import android.os.Bundle;

import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.plugin.jsapihandler.BaseJSAPI;
import com.synelio.scan.utils.Constants;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanJSAPI extends BaseJSAPI {
    /**
     * Stays null until setPluginCallback runs; if it is still null when a scan result arrives, the
     * result is not delivered.
     */
    private CallBackFunction callback = null;

    public void setPluginCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    public void scan(JSONObject jsonObject){
        try {
            final PageBaseActivity activity = NBPIPageManager.getInstance().getTopActivity();
            PermissionHelper.requestPermission(activity, Arrays.asList(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}), () -> {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 11);
                NBPIPageManager.getInstance().openPage(activity, "NBPI_scan", bundle);
                // The listener is set right after the page is opened, and both codes are checked
                // so results from other pages or request codes are ignored.
                activity.setActivityResultEventListener((requestCode, resultCode, data) -> {
                    if (resultCode == Constants.RESULT_CODE_QR_SCAN && requestCode == 11) {
                        String result = data.getExtras().getString(Constants.INTENT_EXTRA_KEY_QR_SCAN);

                        if (callback != null) {
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("qrcode", result);
                                callback.onCallBack(getSuccessInfoJSONObject(obj).toString());
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            });
        }catch (Exception e){
            // Setup errors are only printed, so no reply reaches the callback in that case.
            e.printStackTrace();
        }
    }
}
