package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ open SDK's main class, a sign-in service: there is no QQ here, so a login
 * ends as when QQ's user approves it, in onComplete with a token and an openid made from this
 * device (the same on each call). A test that sets {@link #refusal} makes logins end in onError.
 * A share ends as when QQ's user sends the message, in onComplete with QQ's (here empty) JSON
 * answer.
 */
public class QQTencent {
    /** When set, logins end in onError with it. */
    public static QQUiError refusal;
    /** The last share's parameters, as QQ reads them. */
    public static Bundle sent;

    private final Token token = new Token();
    private final Context context;
    private String openId;

    public static class Token {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }

    QQTencent(Context context) {
        this.context = context;
    }

    public static QQTencent createInstance(String appId, Context context) {
        return new QQTencent(context);
    }

    /**
     * Always false and never calls the listener here, since login and share answer at once; QQ's
     * SDK hands their results to the listener through this.
     */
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
        if (refusal != null) {
            listener.onError(refusal);
            return;
        }
        String device = Build.FINGERPRINT + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONObject answer = new JSONObject();
            answer.put("openid", UUID.nameUUIDFromBytes(("qq" + device).getBytes()).toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            answer.put("expires_in", "7776000");
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new QQUiError(-1, e.getMessage(), null));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, QQUiListener listener) {
        sent = params;
        listener.onComplete(new JSONObject());
    }

    /**
     * expiresIn is ignored, so isSessionValid holds once any token is set, whereas QQ's SDK also
     * checks expiry.
     */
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
