// Replacement (own code written from its callers) for the framework's logger.
package com.lohanry.android.framework.tools;

import android.util.Log;

/**
 * Logs through android.util.Log. The level is a bit mask with one bit per kind: debug 1, info
 * 2, warning 4, error 8; setLogLevel(15) turns all four on. Until it is set, warnings and errors
 * are logged.
 */
public final class Logger {

    private static final String TAG = "Logger";
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARNING = 4;
    private static final int ERROR = 8;

    private static volatile int sLogLevel = WARNING | ERROR;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if ((sLogLevel & DEBUG) != 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if ((sLogLevel & INFO) != 0) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warning(String tag, String msg) {
        if ((sLogLevel & WARNING) != 0) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if ((sLogLevel & ERROR) != 0) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
