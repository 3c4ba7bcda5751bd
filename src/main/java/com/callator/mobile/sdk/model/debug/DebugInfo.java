package com.callator.mobile.sdk.model.debug;

import java.util.Locale;

/**
 * When the SDK started and how its syncs ran.
 */
public class DebugInfo {

    /** When the SDK first had its context, in milliseconds. */
    public static long mInitTime;

    private static int syncCount;
    private static long lastSyncTime;

    public static synchronized void onSync() {
        syncCount++;
        lastSyncTime = System.currentTimeMillis();
    }

    /** How many syncs ran and when the last one did. */
    public static synchronized String getJobIntentServiceInfo() {
        return String.format(Locale.US, "%d,%d", syncCount, lastSyncTime);
    }
}
