package com.callator.mobile.obfclss;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags for the running release.
 */
public class IntentFlagResolver {

    public static class Compat {
        /**
         * From API 31 a PendingIntent must say whether it is mutable; geofence intents are filled
         * in by the system, so they are mutable.
         */
        public static int resolve(int flags) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return flags | PendingIntent.FLAG_MUTABLE;
            }
            return flags;
        }
    }
}
