/*
 * A lazily created singleton whose one public field carries the current WeiXinLoginAction from its
 * constructor to the WeChat entry activity; it is cleared when a login ends.
 */
package com.synelio.loginsharepay.login.weixin;

public class WeiXinLoginActionHelper {

    private WeiXinLoginActionHelper() {}
    
    public static WeiXinLoginActionHelper getInstance() {
        return WeiXinLoginActionHelperInner.instance;
    }
    
    static class WeiXinLoginActionHelperInner {

        private static WeiXinLoginActionHelper instance = new WeiXinLoginActionHelper();

        private WeiXinLoginActionHelperInner() {}
    }

    public WeiXinLoginAction weiXinLoginActionInstance;

}
