/*
 * Gates android.util.Log calls behind one fixed threshold: each method logs only when LEVEL is at
 * or below that method's own level. Each level has a plain overload and a Throwable overload, and
 * both pass their arguments through unchanged.
 */
package com.synelio.base.utils;

public class LogUtils {
    // 日志等级：VERBOSE < DEBUG < INFO < WARN < ERROR < LEVEL_OFF
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    /**
     * Setting LEVEL to this silences every method, since no method's own level reaches 10.
     */
    public static final int LEVEL_OFF = 10;

    /**
     * A compile-time constant, so changing it needs a rebuild; at DEBUG (2) v is dropped because 2
     * <= 1 is false, while d, i, w and e log.
     */
    public static final int LEVEL = LEVEL_DEBUG;

    public static void v(String tag, String msg) {
        if (LEVEL <= LEVEL_VERBOSE) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= LEVEL_DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= LEVEL_INFO) {
            android.util.Log.i(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (LEVEL <= LEVEL_WARN) {
            android.util.Log.w(tag, msg);
        }
    }
    public static void e(String tag, String msg) {
        if (LEVEL <= LEVEL_ERROR) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * The Throwable overloads use the same gate and hand tr to Log, which adds its stack trace to
     * the message.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (LEVEL <= LEVEL_VERBOSE) {
            android.util.Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LEVEL <= LEVEL_DEBUG) {
            android.util.Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (LEVEL <= LEVEL_INFO) {
            android.util.Log.i(tag, msg, tr);
        }
    }
    public static void w(String tag, String msg, Throwable tr) {
        if (LEVEL <= LEVEL_WARN) {
            android.util.Log.w(tag, msg, tr);
        }
    }
    public static void e(String tag, String msg, Throwable tr) {
        if (LEVEL <= LEVEL_ERROR) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
