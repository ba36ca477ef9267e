/*
 * Built by NetworkManager for every received response, error statuses included; failures with no
 * response arrive as RequestResultException instead.
 */
package com.synelio.network;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 请求返回类
 */
public class RequestResult {
    public RequestResult() {
    }
    /**
     * 请求与handler对应的唯一标识
     */
    public int what;

    /**
     * 响应码为2xx则为true，否则为false
     */
    public boolean isSuccessful;

    /**
     * 请求对象
     */
    public Request request;
    /**
     * 服务器响应码
     */
    public int statusCode;
    /**
     * 服务器返回的Body数据，可为空
     */
    public ResponseBody responseBody;

    public Headers headers;
}
