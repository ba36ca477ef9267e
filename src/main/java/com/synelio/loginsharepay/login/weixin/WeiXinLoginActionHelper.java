package com.synelio.loginsharepay.login.weixin;

public class WeiXinLoginActionHelper {

    private WeiXinLoginActionHelper() {}
    
    public static WeiXinLoginActionHelper getInstance() {
        return WeiXinLoginActionHelperInner.isntance;
    }
    
    static class WeiXinLoginActionHelperInner {

        private static WeiXinLoginActionHelper isntance = new WeiXinLoginActionHelper();

        private WeiXinLoginActionHelperInner() {}
    }

    public WeiXinLoginAction weiXinLoginActionInstance;

}
