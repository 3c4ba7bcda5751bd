/*
 * Looks up the host app's ApplicationInfo and PackageInfo for its own package name, asking for
 * meta-data. Every lookup failure is turned into one of two checked exceptions. The no-argument
 * methods use the context held by CallatorService, while the overload uses the Context the caller
 * passes in.
 */
package com.callator.mobile.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callator.mobile.sdk.CallatorService;

/**
 * The host package's information, with its meta-data.
 */
public class PackageManagerHelper {

    public static class ApplicationInfoNotAvailableException extends Exception {
        ApplicationInfoNotAvailableException(Throwable cause) {
            super(cause);
        }
    }

    public static class PackageInfoNotAvailableException extends Exception {
        PackageInfoNotAvailableException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * RuntimeException is wrapped too, so a null context, whose getPackageManager call throws,
     * surfaces as ApplicationInfoNotAvailableException with the cause kept.
     */
    public static ApplicationInfo getApplicationInfo(Context context) throws ApplicationInfoNotAvailableException {
        try {
            // GET_META_DATA is what fills metaData when the manifest has entries. Without it,
            // SdkConfiguration would find no App-ID.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new ApplicationInfoNotAvailableException(e);
        }
    }

    public static ApplicationInfo getApplicationInfo() throws ApplicationInfoNotAvailableException {
        return getApplicationInfo(CallatorService.getContext());
    }

    public static PackageInfo getPackageInfo() throws PackageInfoNotAvailableException {
        try {
            Context context = CallatorService.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            throw new PackageInfoNotAvailableException(e);
        }
    }
}
