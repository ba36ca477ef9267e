package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's user info request: QQ's answer for a signed-in user, here with no
 * profile fields (ret 0).
 */
public class QQUserInfoRequest {

    /**
     * Ignores both; QQ's SDK sends the token's request.
     */
    public QQUserInfoRequest(Context context, QQTencent.Token token) {
    }

    public void requestUserInfo(QQUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (Exception e) {
            listener.onError(new QQUiError(-1, e.getMessage(), null));
        }
    }
}
