package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's sign-in, a sign-in service: there is no Alipay here, so a request
 * ends as when Alipay's user approves it (resultStatus 9000, result_code 200), with an open id made
 * from this device (the same on each call). A test that sets {@link #refusal} makes it end with
 * that resultStatus instead.
 */
public class AuthTask {
    /** When set, the resultStatus every request ends with, e.g. "6001" (cancelled). */
    public static String refusal;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the Alipay SDK, which hands the request to Alipay and waits for the user's answer,
     * this stub contacts no one and ignores authInfo and showLoading.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (refusal != null) {
            result.put("resultStatus", refusal);
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        String device = Build.FINGERPRINT + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        long id = Math.abs(UUID.nameUUIDFromBytes(("alipay" + device).getBytes()).getMostSignificantBits() % 1000000000000L);
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&alipay_open_id=2088" + String.format("%012d", id) + "&auth_code=" + UUID.randomUUID().toString().replace("-", ""));
        result.put("memo", "");
        return result;
    }
}
