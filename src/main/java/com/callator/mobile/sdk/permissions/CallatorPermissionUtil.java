/*
 * Tells whether the app holds a given permission right now, by comparing checkSelfPermission's
 * result with PERMISSION_GRANTED.
 */
package com.callator.mobile.sdk.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class CallatorPermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
