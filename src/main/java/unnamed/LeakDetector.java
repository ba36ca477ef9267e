package unnamed;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;

/**
 * The leak watcher's entry points, served by LeakCanary 1.x (its no-op build here).
 */
public class LeakDetector {

    public static boolean isInAnalyzerProcess(Context context) {
        return LeakCanary.isInAnalyzerProcess(context);
    }

    public static LeakWatcher install(Application application) {
        return new LeakWatcher(LeakCanary.install(application));
    }
}
