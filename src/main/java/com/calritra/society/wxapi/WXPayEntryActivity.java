/*
 * Receives the callback intent from the WeChat SDK, unpacks it with IWXAPI.handleIntent, and
 * passes a payment response to the WeiXinPayAction held by WeiXinPayActionHelper's singleton. The
 * activity sets no layout and finishes after every response, so it only passes through.
 */
package com.calritra.society.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.synelio.loginsharepay.pay.weixin.WeiXinPayAction;
import com.synelio.loginsharepay.pay.weixin.WeiXinPayActionHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment: the SDK starts this activity, and the result goes to the
 * WeiXinPayAction that sent the order.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI wxApi = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the response from the WeChat app to onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    // 支付结果码：0成功，-2取消，其他为错误
    @Override
    public void onResp(BaseResp resp) {
        WeiXinPayAction action = WeiXinPayActionHelper.getInstance().weiXinPayAction;
        // Only a payment answer goes on, and only while the action that sent the order waits.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && action != null) {
            // After the check above, the type passed on is always COMMAND_PAY_BY_WX.
            action.callBackFromWXPayEntryActivity(resp.getType(), resp.errCode, resp.errStr);
        }
        // Finishes for every response type, and also when no action waits, so the empty activity
        // never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before handleIntent parses
        // it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
