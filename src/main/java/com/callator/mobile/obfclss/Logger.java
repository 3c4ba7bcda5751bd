/*
 * Sends every SDK message to Logcat under one tag.
 */
package com.callator.mobile.obfclss;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Logger {

    private static final String TAG = "Callator";

    public static void log(String tag, String message) {
        // The caller's tag becomes a prefix of the message, logged at debug level.
        Log.d(TAG, tag + ": " + message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
