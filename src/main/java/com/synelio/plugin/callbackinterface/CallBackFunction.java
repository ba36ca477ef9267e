/*
 * Callback that plugin objects receive via setPluginCallback to report string data.
 */
package com.synelio.plugin.callbackinterface;

public interface CallBackFunction {
    void onCallBack(String data);
}
