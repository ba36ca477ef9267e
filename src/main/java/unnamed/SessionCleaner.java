/*
 * Deletes two stored config entries and every WebView cookie. The cookie removal runs without a
 * completion callback, so it may finish after clean returns.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

/**
 * Clears what a signed-out user leaves behind besides the fields the logout deletes itself: the
 * stored region and login name, and the web pages' cookies.
 */
public class SessionCleaner {

    public static void clean(Context context) {
        AppConfig.getInstance().deleteConfig(BaseConfig.region);
        AppConfig.getInstance().deleteConfig(BaseConfig.loginName);
        CookieManager.getInstance().removeAllCookies(null);
    }
}
