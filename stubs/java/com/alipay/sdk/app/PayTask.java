package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's payment, a billing service that is not rebuilt: an order ends as
 * when Alipay's user cancels it (resultStatus 6001). A test that sets {@link #paid} makes it end as
 * paid (9000), with Alipay's answer for the order's out_trade_no and total_amount (an order whose
 * biz_content it cannot read then ends as failed, 4000).
 */
public class PayTask {
    /** When set, every order ends as paid. */
    public static boolean paid;

    /**
     * The activity is dropped, since this stub opens no payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Unlike the Alipay SDK, this stub shows no payment screen, ignores showPayLoading and the
     * order's signature, and reads only biz_content's out_trade_no and total_amount.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
            return result;
        }
        try {
            JSONObject order = new JSONObject(String.valueOf(Uri.parse("?" + orderInfo).getQueryParameter("biz_content")));
            JSONObject answer = new JSONObject().put("code", "10000").put("msg", "Success")
                    .put("out_trade_no", order.optString("out_trade_no")).put("total_amount", order.optString("total_amount"))
                    .put("trade_no", UUID.randomUUID().toString().replace("-", ""));
            result.put("resultStatus", "9000");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", answer).toString());
            result.put("memo", "");
        } catch (JSONException e) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单信息有误");
        }
        return result;
    }
}
