/*
 * The levels reuse the android.util.Log constants, which rise from VERBOSE to ERROR. A message
 * passes when LEVEL is at or below its own level.
 */
package com.zaldaria.libs.izmprintersdk.utils.Logs;

import android.util.Log;

/**
 * Logs through android.util.Log, dropping messages below the level set with setLEVEL.
 */
public class ILog {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * The default is INFO, so d output is dropped until setLEVEL is called with DEBUG or VERBOSE.
     */
    private static int LEVEL = INFO;

    public static void setLEVEL(int level) {
        LEVEL = level;
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= INFO) Log.i(tag, msg);
    }

    /**
     * Errors pass unless the level is set above ERROR.
     */
    public static void e(String tag, String msg) {
        if (LEVEL <= ERROR) Log.e(tag, msg);
    }
}
