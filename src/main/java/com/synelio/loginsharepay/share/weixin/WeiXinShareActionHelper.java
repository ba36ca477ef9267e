/*
 * Single shared slot where the current WXShareAction is published. The inner holder class creates
 * the one instance the first time getInstance is called.
 */
package com.synelio.loginsharepay.share.weixin;

public class WeiXinShareActionHelper {
	public WXShareAction WXShareActionInstance;

	private WeiXinShareActionHelper() {
	}

	public static WeiXinShareActionHelper getInstance() {
		return WeiXinShareActionHelperInner.instance;
	}

	static class WeiXinShareActionHelperInner {
		private static WeiXinShareActionHelper instance = new WeiXinShareActionHelper();

		private WeiXinShareActionHelperInner() {
		}
	}
}
