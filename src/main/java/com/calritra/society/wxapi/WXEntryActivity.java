/*
 * Receives the WeChat SDK's callbacks and hands their results to the login and share helpers.
 * onCreate, and onNewIntent for a reused instance, pass the intent to the SDK, which then calls
 * onResp on this activity. onResp picks a helper by the response type and error code, sending the
 * login code with task 1 and share results with task 2, and then closes the activity.
 */
package com.calritra.society.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.synelio.loginsharepay.login.weixin.WeiXinLoginActionHelper;
import com.synelio.loginsharepay.share.weixin.WeiXinShareActionHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI wxApi = null;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The API object is kept in a field so onNewIntent can reuse it; handleIntent reads the
        // SDK data from the intent and calls back onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.handleIntent(getIntent(), this);
	}
	@Override
	public void onReq(BaseReq req) {
	}
	// 类型1为登录，类型2为分享；分享结果码：0成功，-2取消，-4拒绝授权，-2002其他错误
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a login response carries the authorization code, so the cast to SendAuth.Resp
			// happens only for that type.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
	        	String code = ((SendAuth.Resp) resp).code;
	        	WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance.callBackFromWXEntryActivity(1, code);
	        	
	        } else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
	        	WeiXinShareActionHelper.getInstance().WXShareActionInstance.callBackFromWXEntryActivity(2,0);
	        }
	        break;
	    // Cancel and denial results are passed on here for shares; a login that ends so is passed
	    // on below.
	    case BaseResp.ErrCode.ERR_USER_CANCEL:
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
		        WeiXinShareActionHelper.getInstance().WXShareActionInstance.callBackFromWXEntryActivity(2,-2);
	        }
	        break;
	    case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
		        WeiXinShareActionHelper.getInstance().WXShareActionInstance.callBackFromWXEntryActivity(2,-4);
	        }
	        break;
	    // Any other error code on a share is reported as -2002.
	    default:
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
	        	WeiXinShareActionHelper.getInstance().WXShareActionInstance.callBackFromWXEntryActivity(2,-2002);
	        }
	        break;
	    }
	   // A login that ends otherwise (cancelled, denied, failed) reaches the login helper too: any
	   // task id but 1 ends its wait.
	   if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode != BaseResp.ErrCode.ERR_OK) {
	       WeiXinLoginActionHelper.getInstance().weiXinLoginActionInstance.callBackFromWXEntryActivity(resp.errCode, null);
	   }
	   // Closes after every response, whichever helper was called.
	   finish();
	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
