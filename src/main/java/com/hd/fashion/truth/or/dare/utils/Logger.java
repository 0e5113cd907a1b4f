/*
 * Static helpers that forward to android.util.Log at the debug, info, verbose, warn and error
 * levels.
 */
package com.hd.fashion.truth.or.dare.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used throughout the app.
 */
public class Logger {
    private static final String TAG = "TruthOrDare";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * The overloads that take only a Throwable log under the fixed TAG rather than a caller's tag;
     * this one logs at warn level.
     */
    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static void error(Throwable e) {
        // getMessage may be null, so valueOf guards it in the same way.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
