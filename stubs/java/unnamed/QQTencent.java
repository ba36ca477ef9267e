package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ open SDK's main class: there is no QQ here, so a login ends in onError. A
 * token set by the caller is kept.
 */
public class QQTencent {
    private final Token token = new Token();
    private String openId;

    public static class Token {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }

    public static QQTencent createInstance(String appId, Context context) {
        return new QQTencent();
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, QQUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.accessToken != null;
    }

    public Token getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, QQUiListener listener) {
        listener.onError(new QQUiError(-1, "QQ is not available", null));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
