/*
 * An OkHttp interceptor that adds the stored token as the Authorization header on every request.
 * It stores any Authorization header the response returns, so the server can replace or clear the
 * token on any call.
 */
package unnamed;

import android.text.TextUtils;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String authToken = AppConfig.getInstance().getStringConfig(BaseConfig.token);
        // "NULL" is the marker stored when the server sends an empty header. Both it and a missing
        // token send an empty Authorization value.
        authToken = TextUtils.isEmpty(authToken) || authToken.equalsIgnoreCase("NULL") ? "" : authToken;
        Request newRequest = originalRequest.newBuilder()
                .addHeader("Authorization", authToken)
                .build();
        Response response = chain.proceed(newRequest);
        // The default value separates "header absent", which keeps the stored token, from "header
        // present but empty", which stores "NULL".
        String responseToken = response.header("Authorization", "noAuthorizationExist");
        if (!"noAuthorizationExist".equalsIgnoreCase(responseToken)) {
            if (StringUtils.isEmpty(responseToken)) {
                AppConfig.getInstance().setStringConfig(BaseConfig.token, "NULL");
            } else {
                AppConfig.getInstance().setStringConfig(BaseConfig.token, responseToken);
            }
        }
        return response;
    }
}
