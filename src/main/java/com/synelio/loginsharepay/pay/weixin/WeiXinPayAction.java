/*
 * Sends WeChat pay requests and turns the later result into a success, cancel or error callback.
 * The constructor registers the app and publishes this instance in the WeiXinPayActionHelper
 * singleton, so code holding only the helper can reach callBackFromWXPayEntryActivity. That
 * callback reports to the stored listener, then clears the listener, detaches the API and removes
 * the published instance. A second pay call before the result arrives replaces the listener.
 */
package com.synelio.loginsharepay.pay.weixin;

import com.synelio.base.widget.PageBaseActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPayAction {

    private IWXAPI api = null;
    private WeiXinPayListener weiXinPayListener;

    public WeiXinPayAction(PageBaseActivity activity, String appId) {
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WeiXinPayActionHelper.getInstance().weiXinPayAction = WeiXinPayAction.this;
    }

    public interface WeiXinPayListener {
        void onSuccess(int errCode, String msg);

        void onCancel(int errCode, String msg);

        void onError(int errCode, String msg);
    }

    public void pay(PayReq req, WeiXinPayListener weiXinPayListener) {
        this.weiXinPayListener = weiXinPayListener;
        api.sendReq(req);
    }

    /**
     * Copies each argument unchanged into a new PayReq and sends it the same way as the other
     * overload.
     */
    public void pay(String appId, String partnerId, String prepayId,
                    String nonceStr, String timeStamp, String packageValue,
                    String sign, String extData, WeiXinPayListener weiXinPayListener) {
        this.weiXinPayListener = weiXinPayListener;
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = extData;
        api.sendReq(req);
    }

    /**
     * respType is ignored and only resultCode picks the callback, with errStr passed as the
     * message. ERR_OK gives onSuccess, ERR_USER_CANCEL gives onCancel, and any other code gives
     * onError. With no listener the result is dropped, but the cleanup below still runs.
     */
    public void callBackFromWXPayEntryActivity(int respType, int resultCode, String errStr) {
        if (weiXinPayListener != null) {
            if (resultCode == BaseResp.ErrCode.ERR_OK) {
                weiXinPayListener.onSuccess(resultCode, errStr);
            } else if (resultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                weiXinPayListener.onCancel(resultCode, errStr);
            } else {
                weiXinPayListener.onError(resultCode, errStr);
            }
        }

        weiXinPayListener = null;
        if (api != null) {
            api.detach();
        }
        WeiXinPayActionHelper.getInstance().weiXinPayAction = null;
    }

    public boolean checkSupportedPay() {
        // False when the API is null or the installed WeChat reports a support level below
        // Build.PAY_SUPPORTED_SDK_INT.
        boolean isPaySupported = api != null && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        return isPaySupported;
    }
}
