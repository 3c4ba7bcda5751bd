/*
 * Persists the synced Config as Gson JSON under one key of the SDK's preferences, and reads it
 * back.
 */
package com.callator.mobile.obfclss;

import android.content.Context;

import com.callator.mobile.sdk.CallatorService;
import com.google.gson.Gson;

/**
 * The configuration of the last sync; an empty one before any sync.
 */
public class ConfigProvider {

    private static final String PREFS_KEY_CONFIG = "config";

    public static Config getConfig() {
        Context context = CallatorService.getContext();
        String json = context == null ? null
                : CallatorService.getPreferences(context).getString(PREFS_KEY_CONFIG, null);
        // With no context, or before any saveConfig, this returns an empty Config with null
        // version and no values.
        return json == null ? new Config() : new Gson().fromJson(json, Config.class);
    }

    public static void saveConfig(Context context, Config config) {
        CallatorService.getPreferences(context).edit()
                .putString(PREFS_KEY_CONFIG, new Gson().toJson(config)).apply();
    }
}
