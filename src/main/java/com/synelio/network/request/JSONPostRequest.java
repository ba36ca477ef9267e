/*
 * Builds an OkHttp POST request whose body is the given text typed as UTF-8 JSON; the constructors
 * only store their arguments, and createJSONPostRequest assembles a new request on each call.
 */
package com.synelio.network.request;

import com.synelio.network.NetworkManagerConfig;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POSTs a JSON body to NetworkManagerConfig.requestApiPrefix + method, with the entries of the
 * header JSON as HTTP headers (null or "" adds none). The body goes out as plain JSON.
 */
public class JSONPostRequest {
    /**
     * Parsed once and shared by every request; the charset in this type also sets how
     * RequestBody.create encodes the text.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final String method;
    private final String headerJson;
    private final String body;

    /**
     * The flag and the key are kept for the callers' form; the server reads the body as it is.
     */
    public JSONPostRequest(String method, String headerJson, String body, boolean requestJSON, String signValue) {
        this(method, headerJson, body);
    }

    public JSONPostRequest(String method, String headerJson, String body) {
        this.method = method;
        this.headerJson = headerJson;
        this.body = body;
    }

    public Request createJSONPostRequest() {
        // A null body becomes an empty string, so the POST still goes out, with a zero-length JSON
        // body.
        return GetRequest.builder(NetworkManagerConfig.requestApiPrefix + method, headerJson)
                .post(RequestBody.create(JSON_TYPE, body == null ? "" : body))
                .build();
    }
}
