/*
 * Shares a web-page card to WeChat with an optional 150×150 thumbnail taken from a resource, a
 * base64 string or a downloaded image. Each share overload builds the message with
 * getWXWebpageObject and adds the thumbnail bytes when it has them. It then calls sendWXReq, which
 * chooses the scene and sends. The constructor publishes this instance in WeiXinShareActionHelper,
 * and callBackFromWXEntryActivity or detachWX removes it and detaches the API.
 */
package com.synelio.loginsharepay.share.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synelio.base.utils.ImageUtils;
import com.synelio.base.widget.PageBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareAction {
	private IWXAPI api = null;
	/**
	 * Kept across calls and starting at session: a scene other than session or timeline reuses the
	 * last accepted one.
	 */
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
	/**
	 * Thumbnails are scaled to exactly this square, so non-square images are stretched.
	 */
	private static final int THUMB_SIZE = 150;

	public WXShareAction(PageBaseActivity activity, String appId) {
		api = WXAPIFactory.createWXAPI(activity, appId, true);
		WeiXinShareActionHelper.getInstance().WXShareActionInstance = WXShareAction.this;
	}

	// WXSceneSession是分享到好友会话
	// WXSceneTimeline是分享到朋友圈
	// WXSceneFavorite是添加到微信收藏
	public void share(PageBaseActivity activity, String url, String title,
					  String description, int scene, Integer imageResId) {
		WXMediaMessage msg = getWXWebpageObject(url, title, description);

		if (imageResId != null) {
			Bitmap thumb = BitmapFactory.decodeResource(
					activity.getResources(), imageResId);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			thumb.recycle();
		}

		sendWXReq(scene, msg);
	}

	public void share(PageBaseActivity context, String routeUrl, String title,
					  final String description, final int scene, final String imageUrl) {
		final WXMediaMessage msg = getWXWebpageObject(routeUrl, title, description);

		if (imageUrl != null && imageUrl.startsWith("base64://")) {
			Bitmap thumb = ImageUtils.base64ToBitmap(imageUrl.substring("base64://".length()));
			// What is not a picture goes without a thumbnail, as QQ's share goes without its image.
			if (thumb != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
						THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				thumb.recycle();
			}

			sendWXReq(scene, msg);
		} else if (imageUrl != null && imageUrl.startsWith("http")) {
			SimpleTarget target = new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap bitmap,
						GlideAnimation animation) {
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
							THUMB_SIZE, THUMB_SIZE, true);
					// Glide keeps this bitmap for later loads, so only a scaled copy of it is freed.
					msg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != bitmap);

					sendWXReq(scene, msg);
				}
			};

			Glide.with(context).load(imageUrl).asBitmap().dontAnimate()
					.into(target);
		}
	}

	private void sendWXReq(int scene, WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type plus the current millisecond time, e.g. type "webpage" at time 1234 gives
		// "webpage1234".
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Example: a request for WXSceneFavorite is not accepted here, so it goes to whichever
		// scene was used last, or to session if none was.
		if (scene == SendMessageToWX.Req.WXSceneSession
				|| scene == SendMessageToWX.Req.WXSceneTimeline) {
			mTargetScene = scene;
		}
		req.scene = mTargetScene;
		api.sendReq(req);
	}

	@NonNull
	private WXMediaMessage getWXWebpageObject(String webpageUrl, String title, String description) {
		WXWebpageObject msgObject = new WXWebpageObject();
		// Empty strings are skipped, so those SDK fields keep their defaults.
		if (!TextUtils.isEmpty(webpageUrl)) {
			msgObject.webpageUrl = webpageUrl;
		}
		WXMediaMessage msg = new WXMediaMessage(msgObject);
		if (!TextUtils.isEmpty(title)) {
			msg.title = title;
		}
		if (!TextUtils.isEmpty(description)) {
			msg.description = description;
		}
		return msg;
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Both result arguments are ignored, and any reply ends the share by detaching.
	 */
	public void callBackFromWXEntryActivity(int respType, int resultCode) {
		detachWX();
	}

	public void detachWX() {
		if (api != null) {
			api.detach();
		}
		// Removes the published instance so the helper no longer reaches this object.
		WeiXinShareActionHelper.getInstance().WXShareActionInstance = null;
	}
}
