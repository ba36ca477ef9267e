package com.synelio.network;

/**
 * 请求结果处理器
 */
public abstract class RequestResultHandler {
    /**
     * 处理返回结果
     */
    public abstract void handleResultMessage(RequestResult requestResult);

    /**
     * 处理异常结果
     */
    public abstract void handleException(RequestResultException requestResultException);
}
