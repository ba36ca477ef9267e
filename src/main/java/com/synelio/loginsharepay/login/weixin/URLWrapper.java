/*
 * Holds a URL parsed from a string and opens HttpURLConnections configured only from the arguments
 * that are given. A malformed path leaves url null, and openConnection then returns null, as it
 * does when any configuration step throws. The returned connection is not yet connected.
 */
package com.synelio.loginsharepay.login.weixin;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class URLWrapper {
    public URL url;


    /**
     * A malformed path does not throw here; the stack trace is printed and url stays null.
     */
    public URLWrapper(String path) {
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public URL getURL() {
        return url;
    }

    /**
     * Each setting is applied only when its argument is non-null, or for method non-empty, so a
     * null readTimeOut, for example, keeps the connection's default; callers must check for a null
     * return before using the connection.
     */
    public HttpURLConnection openConnection(String method, Integer timeOut, Integer readTimeOut, Map<String, String> headers, Boolean cached, Boolean hasOutput, Boolean hasInput) {
        HttpURLConnection conn = null;
        try {
            if (url != null) {
                conn = (HttpURLConnection) url.openConnection();
                if (!TextUtils.isEmpty(method)) {
                    conn.setRequestMethod(method);
                }
                if (timeOut != null) {
                    conn.setConnectTimeout(timeOut);
                }
                if (readTimeOut != null) {
                    conn.setReadTimeout(readTimeOut);
                }
                if (headers != null && headers.size() > 0) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (cached != null) {
                    conn.setUseCaches(cached);
                }
                if (hasOutput != null) {
                    conn.setDoOutput(hasOutput);
                }
                if (hasInput != null) {
                    conn.setDoInput(hasInput);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }
}
