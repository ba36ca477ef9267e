/*
 * Contract for handling a string sent from the page and replying through the supplied callback.
 */
package com.synelio.web.jsbridge;

import com.synelio.plugin.callbackinterface.CallBackFunction;

public interface BridgeHandler {

    /**
     * JS进行h5打包请求到APP
     *
     * @param data JS传来的数据
     * @param function JS响应的回调
     */
    void handler(String data, CallBackFunction function);
}
