/*
 * Handles share calls that arrive as JSON arguments. Each method posts to the main thread, takes
 * the top activity from NBPIPageManager, and reads title, content, url and imageUrl from the
 * arguments. It then hands them to QQShareAction or WXShareAction. The app IDs are static fields
 * read each time an action is built, so they must be assigned before any share call.
 */
package com.synelio.loginsharepay.jsapi;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import com.synelio.base.manager.NBPIPageManager;
import com.synelio.base.permission.PermissionHelper;
import com.synelio.base.widget.PageBaseActivity;
import com.synelio.loginsharepay.share.qq.QQShareAction;
import com.synelio.loginsharepay.share.weixin.WXShareAction;
import com.synelio.plugin.callbackinterface.CallBackFunction;
import com.synelio.plugin.jsapihandler.BaseJSAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Arrays;

import org.json.JSONObject;

public class ShareJSAPI extends BaseJSAPI {
	/**
	 * Static, so one assignment applies to every instance and to every later share.
	 */
	public static String QQ_AppID = "";
	public static String WX_AppID = "";
    private CallBackFunction callback = null;

    public void setPluginCallback(CallBackFunction callback) {
        this.callback = callback;
    }

    public void QQShare(final JSONObject args) {
        // Posted to the main looper so the share runs on the UI thread, whatever thread the call
        // arrives on; the method returns before the share starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            	final PageBaseActivity pageBaseActivity = NBPIPageManager.getInstance().getTopActivity();
				// Only this path wraps the share in a storage read/write permission request; the
				// whole share lives inside the lambda.
				PermissionHelper.requestPermission(pageBaseActivity,
						Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
						() -> {
					QQShareAction qqShareAction=new QQShareAction(pageBaseActivity,QQ_AppID);
							String title="";
							String description="";
							String targetURL="";
							String imageURL="";
							// If keys are missing, or there are no args at all, the empty-string
							// defaults stay in place.
							if(args!=null) {
								title=args.optString("title","");
								description=args.optString("content","");
								targetURL=args.optString("url","");
								imageURL=args.optString("imageUrl","");
							}
							// QQShareAction takes the title before the url, while the WX calls
							// below pass the url first.
							qqShareAction.share(pageBaseActivity,title,description,targetURL,imageURL);
				});

            }
        });
    }

	public void WXSceneSessionShare(final JSONObject args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final PageBaseActivity pageBaseActivity = NBPIPageManager.getInstance().getTopActivity();
				String title="";
				String description="";
				String targetURL="";
				String imageURL="";
				if(args!=null) {
					title=args.optString("title","");
					description=args.optString("content","");
					targetURL=args.optString("url","");
					imageURL=args.optString("imageUrl","");
				}

				WXShareAction  wxShareAction=new WXShareAction(pageBaseActivity, WX_AppID);
				// WXSceneSession targets a single chat; otherwise the code is identical to
				// WXSceneTimelineShare.
				wxShareAction.share(pageBaseActivity,targetURL,title,description,SendMessageToWX.Req.WXSceneSession,imageURL);
			}
		});
	}

	public void WXSceneTimelineShare(final JSONObject args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final PageBaseActivity pageBaseActivity = NBPIPageManager.getInstance().getTopActivity();
				String title="";
				String description="";
				String targetURL="";
				String imageURL="";
				if(args!=null) {
					title=args.optString("title","");
					description=args.optString("content","");
					targetURL=args.optString("url","");
					imageURL=args.optString("imageUrl","");
				}

				WXShareAction  wxShareAction=new WXShareAction(pageBaseActivity, WX_AppID);
				// WXSceneTimeline posts to the timeline scene instead of a chat, with the same
				// argument order as the session call.
				wxShareAction.share(pageBaseActivity,targetURL,title,description,SendMessageToWX.Req.WXSceneTimeline,imageURL);
			}
		});
	}




}
