package com.callator.mobile.obfclss;

import android.content.pm.PackageInfo;

import com.callator.mobile.sdk.CallatorConfig;
import com.callator.mobile.sdk.utils.PackageManagerHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration that ships with the SDK in {@link CallatorConfig}. Its values are kept exactly
 * as stored; its times are the package's install and update times.
 */
public class LocalConfigProvider {

    public static Config getConfig() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("id", CallatorConfig.getId());
        values.put("connection", CallatorConfig.getConnection());
        values.put("feature", CallatorConfig.getFeature());
        values.put("public_rsa_key", CallatorConfig.getPublicRsaKey());
        long installed = 0;
        long updated = 0;
        try {
            PackageInfo packageInfo = PackageManagerHelper.getPackageInfo();
            installed = packageInfo.firstInstallTime;
            updated = packageInfo.lastUpdateTime;
        } catch (PackageManagerHelper.PackageInfoNotAvailableException e) {
            Logger.logException(e);
        }
        return new Config(CallatorConfig.getVer(), null, installed, updated, values);
    }
}
