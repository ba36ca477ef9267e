/*
 * Sends HTTP requests through one shared OkHttp client, either blocking or queued, and reports
 * each outcome to a RequestResultHandler tagged with the caller's what value. The client is built
 * once, on the first getInstance call, from the timeouts and interceptor lists in
 * NetworkManagerConfig. That configuration must therefore be set before that first call, and later
 * changes have no effect. Both send paths turn a response into a RequestResult through
 * dealRequestResult.
 */
package com.synelio.network;

import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkManager {
    private NetworkManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // NO_PROXY makes requests connect directly, ignoring any system proxy settings.
        builder.proxy(Proxy.NO_PROXY); //设置没有代理
        builder.connectTimeout(NetworkManagerConfig.connectTimeout,TimeUnit.SECONDS);
        builder.readTimeout(NetworkManagerConfig.readTimeout,TimeUnit.SECONDS);
        builder.writeTimeout(NetworkManagerConfig.writeTimeout,TimeUnit.SECONDS);
        if(NetworkManagerConfig.getInterceptorList().size()>0){
            // Interceptors are added in list order, and OkHttp runs them in that order.
            for (Interceptor item : NetworkManagerConfig.getInterceptorList()){
                builder.addInterceptor(item);
            }
        }
        if(NetworkManagerConfig.getNetworkInterceptorList().size()>0){
            for (Interceptor item : NetworkManagerConfig.getNetworkInterceptorList()){
                builder.addNetworkInterceptor(item);
            }
        }
        okHttpClient = builder.build();
    }
    public static NetworkManager getInstance() {
        return NetworkManagerInnerHolder.instance;
    }
    static class NetworkManagerInnerHolder {
        /**
         * The holder class loads on the first getInstance call, and JVM class initialisation makes
         * construction lazy and run once even across threads.
         */
        private static NetworkManager instance = new NetworkManager();

        private NetworkManagerInnerHolder() {
        }
    }

    private OkHttpClient okHttpClient;

    public Call synSendRequest(Request request, int what, RequestResultHandler handler) {
        Call call = null;
        if (okHttpClient != null) {
            // On the main thread nothing is sent, no handler method is called and null is
            // returned, because execute blocks until the response arrives.
            if (checkNotMainThread()) {
                try {
                    call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    RequestResult requestResult = dealRequestResult(what, response);
                    if (handler != null) {
                        handler.handleResultMessage(requestResult);
                    } else {
                        // With no handler, the response is closed here so its connection is
                        // released.
                        response.close();
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        RequestResultException requestResultException = new RequestResultException();
                        requestResultException.what = what;
                        requestResultException.exception = e;
                        handler.handleException(requestResultException);
                    }
                }
            }
        }
        // Null when the client is missing or the caller is on the main thread; otherwise the Call,
        // even if it failed.
        return call;
    }

    public Call asynSendRequest(Request request, int what, RequestResultHandler handler) {
        if (okHttpClient != null) {
            final RequestResultHandler requestResultHandler = handler;
            // OkHttp runs these callbacks on its own worker threads, so handlers must switch to
            // the main thread before touching views.
            okHttpClient.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    if (requestResultHandler != null) {
                        RequestResultException requestResultException = new RequestResultException();
                        requestResultException.what = what;
                        requestResultException.exception = e;
                        requestResultHandler.handleException(requestResultException);
                    }
                }

                public void onResponse(Call call, Response response) throws IOException {
                    RequestResult requestResult = dealRequestResult(what, response);
                    if (requestResultHandler != null) {
                        requestResultHandler.handleResultMessage(requestResult);
                    } else {
                        response.close();
                    }
                }
            });

        }
        // Always null; the enqueued Call is not handed back to the caller.
        return null;
    }

    /**
     * 检查当前线程是否不是主UI线程
     */
    private boolean checkNotMainThread() {
        // True for a thread with no Looper or with any Looper other than the main one.
        return Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * The body is passed on unread and unclosed. Reading and closing it is left to the handler;
     * with no handler, the send methods close it.
     */
    private RequestResult dealRequestResult(int what, Response response) {
        RequestResult requestResult = new RequestResult();
        requestResult.what = what;
        requestResult.statusCode = response.code();
        requestResult.isSuccessful = response.isSuccessful();
        requestResult.request = response.request();
        requestResult.headers = response.headers();
        requestResult.responseBody = response.body();
        return requestResult;
    }
}
