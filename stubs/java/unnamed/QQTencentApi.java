package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The QQ open SDK's main class under the names the share uses. There is no QQ here: a share
 * ends as when QQ's user sends the message, in onComplete with QQ's (here empty) JSON answer.
 */
public class QQTencentApi extends QQTencent {
    /** The last share's parameters, as QQ reads them. */
    public static Bundle sent;

    public static QQTencentApi a(String appId, Activity activity) {
        return new QQTencentApi(activity);
    }

    QQTencentApi(Activity activity) {
        super(activity);
    }

    public static boolean a(int requestCode, int resultCode, Intent data, QQUiListener listener) {
        return handleActivityResult(requestCode, resultCode, data, listener);
    }

    public void a(Activity activity, Bundle params, QQUiListener listener) {
        sent = params;
        listener.onComplete(new JSONObject());
    }
}
