package com.callator.mobile.sdk.utils;

import android.content.pm.ApplicationInfo;

/**
 * Settings the host app gives the SDK in its manifest's meta-data.
 */
public class SdkConfiguration {

    /** The "App-ID" meta-data; null when absent. */
    public String getAppId() throws PackageManagerHelper.ApplicationInfoNotAvailableException {
        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo();
        Object appId = appInfo.metaData == null ? null : appInfo.metaData.get("App-ID");
        return appId == null ? null : String.valueOf(appId);
    }
}
