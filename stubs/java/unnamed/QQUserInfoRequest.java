package unnamed;

import android.content.Context;

/**
 * Stand-in for the QQ open SDK's user info request: there is no QQ server here, so it ends in
 * onError.
 */
public class QQUserInfoRequest {

    public QQUserInfoRequest(Context context, QQTencent.Token token) {
    }

    public void requestUserInfo(QQUiListener listener) {
        listener.onError(new QQUiError(-1, "QQ is not available", null));
    }
}
