/*
 * Static settings that NetworkManager reads once when it builds its client: timeouts in seconds
 * and the application and network interceptor lists.
 */
package com.synelio.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class NetworkManagerConfig {

    /**
     * 默认10秒
     */
    public static int connectTimeout = 10;
    /**
     * Read and write timeouts are in seconds too, and changes made after the client is built are
     * not applied.
     */
    public static int readTimeout = 10;
    public static int writeTimeout = 10;
    private static List<Interceptor> interceptorList = new ArrayList<>();
    private static List<Interceptor> networkInterceptorList = new ArrayList<>();
    public static String requestApiPrefix = "";

    /**
     * 添加一个应用拦截器
     */
    public static void addInterceptors(Interceptor interceptor) {
        if (interceptor != null) {
            // Null interceptors are dropped; duplicates are kept and would run twice.
            interceptorList.add(interceptor);
        }
    }

    /**
     * 获得应用拦截器列表
     */
    public static List<Interceptor> getInterceptorList() {
        // Returns the live list, so edits through it reach the client only if made before it is
        // built.
        return interceptorList;
    }

    /**
     * 添加一个网络拦截器
     */
    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            networkInterceptorList.add(interceptor);
        }
    }

    /**
     * 获取网络拦截器列表
     */
    public static List<Interceptor> getNetworkInterceptorList() {
        return networkInterceptorList;
    }

}
