/*
 * Starts an Alipay payment on a worker thread and reports the outcome to one listener through a
 * Handler. pay stores the listener and runs PayTask.payV2 on a new thread. The result map is
 * posted as a message tagged SDK_PAY_FLAG. The handler wraps the map in PayResult, calls onSuccess
 * or onError depending on the status, and clears the listener. Only the latest listener is held,
 * so a second pay call replaces the first call's listener.
 */
package com.synelio.loginsharepay.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.synelio.base.widget.PageBaseActivity;

import java.util.Map;

public class AlipayAction {

    /**
     * Tag the handler uses to recognise payment results among other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    private AlipayInfoListener alipayInfoListener = null;

    public interface AlipayInfoListener {
        void onSuccess(PayResult payResult);

        void onError(PayResult payResult);
    }

    public void pay(final PageBaseActivity activity, final String orderInfo,
                    AlipayInfoListener alipayInfoListener) {
        this.alipayInfoListener = alipayInfoListener;
        // The result is produced on the new thread, so it is sent back as a Message rather than
        // returned from pay.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // TextUtils.equals compares the status string null-safely, so a map with no
                    // status goes to onError.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        if (alipayInfoListener != null) {
                            alipayInfoListener.onSuccess(payResult);
                        }
                    } else {
                        if (alipayInfoListener != null) {
                            alipayInfoListener.onError(payResult);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Cleared after every message, unknown tags included, so a listener gets at most one
            // callback.
            alipayInfoListener = null;
        }
    };
}
