/*
 * Contract for pushing a string from Java to the page, with or without a callback that receives
 * the page's response.
 */
package com.synelio.web.jsbridge;

import com.synelio.plugin.callbackinterface.CallBackFunction;

public interface WebViewJavascriptBridge {
	

	/**
	 * 调用js方法
     *
	 * @param data
	 * @param responseCallback
     */
	public void send(String data, CallBackFunction responseCallback);

	/**
	 * 调用js方法
     *
	 * @param data
     */
	public void send(String data);

}
