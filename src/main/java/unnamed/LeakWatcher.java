package unnamed;

import com.squareup.leakcanary.RefWatcher;

/**
 * Watches objects that should be garbage collected soon, through LeakCanary's RefWatcher.
 */
public class LeakWatcher {
    private final RefWatcher refWatcher;

    public LeakWatcher(RefWatcher refWatcher) {
        this.refWatcher = refWatcher;
    }

    public void watch(Object watchedReference) {
        refWatcher.watch(watchedReference);
    }
}
