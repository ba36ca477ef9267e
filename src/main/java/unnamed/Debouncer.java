/*
 * Keeps one timestamp per instance, so each action needs its own Debouncer; lastTime starts at 0,
 * so the first call always passes.
 */
package unnamed;

/**
 * Tells whether a named action comes again within 500 ms of its last accepted call.
 */
public class Debouncer {
    private final String name;
    private long lastTime = 0L;

    public Debouncer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * True while the last accepted call is less than 500 ms ago; otherwise records this call.
     */
    public boolean isThrottled() {
        long now = System.currentTimeMillis();
        // Only accepted calls move lastTime: calls at 1000, 1300 and 1600 ms pass, block and pass.
        if (now - lastTime < 500) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
