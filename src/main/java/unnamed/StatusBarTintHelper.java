package unnamed;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Tints the translucent status bar: SystemBarTintManager under the name the pages use.
 */
public class StatusBarTintHelper extends SystemBarTintManager {

    public StatusBarTintHelper(Activity activity) {
        super(activity);
    }
}
