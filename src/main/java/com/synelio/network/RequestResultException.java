/*
 * Carries a failed request's what value with the exception that ended it.
 */
package com.synelio.network;

/**
 * 异常包裹类
 */
public class RequestResultException {
    public int what;
    public Exception exception;
}
