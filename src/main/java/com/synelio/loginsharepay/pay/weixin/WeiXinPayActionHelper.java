/*
 * Single shared slot where the live WeiXinPayAction is published. The inner holder class creates
 * the one instance the first time getInstance is called.
 */
package com.synelio.loginsharepay.pay.weixin;

public class WeiXinPayActionHelper {
  public WeiXinPayAction weiXinPayAction;

  private WeiXinPayActionHelper() {
  }

  public static WeiXinPayActionHelper getInstance() {
    return WeiXinPayActionHelperInner.instance;
  }
  static class WeiXinPayActionHelperInner {
    private static WeiXinPayActionHelper instance = new WeiXinPayActionHelper();

    private WeiXinPayActionHelperInner() {}

  }
}
