package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The QQ open SDK's main class under the names the share uses: there is no QQ here, so a share
 * ends in onError.
 */
public class QQTencentApi extends QQTencent {

    public static QQTencentApi a(String appId, Activity activity) {
        return new QQTencentApi();
    }

    public static boolean a(int requestCode, int resultCode, Intent data, QQUiListener listener) {
        return handleActivityResult(requestCode, resultCode, data, listener);
    }

    public void a(Activity activity, Bundle params, QQUiListener listener) {
        listener.onError(new QQUiError(-1, "QQ is not available", null));
    }
}
