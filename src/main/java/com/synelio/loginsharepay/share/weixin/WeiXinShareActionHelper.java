package com.synelio.loginsharepay.share.weixin;

/**
 * Holder-idiom singleton. WXShareActionInstance holds only the most recently constructed
 * WXShareAction.
 */
public class WeiXinShareActionHelper {
	public WXShareAction WXShareActionInstance;

	private WeiXinShareActionHelper() {
	}

	public static WeiXinShareActionHelper getInstance() {
		return WeiXinShareActionHelperInner.isntance;
	}

	static class WeiXinShareActionHelperInner {
		private static WeiXinShareActionHelper isntance = new WeiXinShareActionHelper();

		private WeiXinShareActionHelperInner() {
		}
	}
}
