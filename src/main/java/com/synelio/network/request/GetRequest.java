/*
 * Holds a URL and a header JSON and turns them into an OkHttp GET request. The static builder does
 * the shared step of setting the URL and headers and leaves the HTTP method to the caller.
 */
package com.synelio.network.request;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import okhttp3.Request;

/**
 * A GET of an absolute URL. headerJson is a JSON object whose entries become HTTP headers; null or
 * "" adds none.
 */
public class GetRequest {
    private final String url;
    private final String headerJson;

    /**
     * The flag is kept for the callers' form; the request goes out as it is.
     */
    public GetRequest(String url, String headerJson, boolean requestJSON) {
        this.url = url;
        this.headerJson = headerJson;
    }

    public Request createGetRequest() {
        return builder(url, headerJson).get().build();
    }

    static Request.Builder builder(String url, String headerJson) {
        // OkHttp's url() throws IllegalArgumentException for a string it cannot parse as an http
        // or https URL.
        Request.Builder builder = new Request.Builder().url(url);
        if (headerJson != null && !headerJson.isEmpty()) {
            for (Map.Entry<String, Object> header : JSON.parseObject(headerJson).entrySet()) {
                // Each value goes through String.valueOf, so the number 5 becomes the header text
                // "5" and a JSON null becomes "null".
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return builder;
    }
}
