/*
 * Rate-limits clicks across the whole app. The last accepted time is a static field, so a single
 * 500 ms window covers every caller. A rejected click leaves that time unchanged, so the gap is
 * always measured from the last accepted click.
 */
package unnamed;

/**
 * 点击油门：用于限制相同控件间的点击间隔<br>
 */

public class ClickThrottle {
    /**
     * 上次点击的时间
     */
    private static long lastClickTime = 0L;

    /**
     * 点击间隔是否已经超过阈值（500ms）<br>
     * 例：一个按钮的单击事件<br>
     * <pre><code>
     * 	public void onClick(View view) {
     * 		if (ClickThrottle.isClickAllowed()) {
     * 			// do something
     *                }
     * 	}
     * </code></pre>
     *
     * @return <b>true</b> : 经过用户多次点击之后，超过指定时间间隔，允许用户的这次操作<br><b>false</b> : 尚未达到指定的时间间隔，这个点击操作非法，不允许进行这次操作
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 500 ms later is rejected. Because
        // lastClickTime starts at 0, the first call always passes.
        if (time - lastClickTime > 500) {
            // 时间阈值：500ms
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
