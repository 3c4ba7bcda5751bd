/*
 * Reads the subscriber settings kept in the SDK's SharedPreferences, which CallatorService
 * supplies. Every read first needs CallatorService to hold a context. Integer reads fail with
 * SettingsException when the key is missing or has the wrong type. String reads return null for a
 * missing key. The opt-out flag never throws.
 */
package com.callator.mobile.sdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.exception.SettingsException;

/**
 * The subscriber's settings from the last sync, and the app's uuid.
 */
public class SubscriberSettingsDao {

    public static final String ACCOUNT_STATUS = "accountStatus";
    public static final String MAX_DAILY_ADS_COUNT = "maxDailyAdsCount";
    public static final String OPT_OUT = "optOut";
    public static final String SUBSCRIBER_ID = "subscriberId";
    public static final String SUBSCRIBER_UUID = "subscriberUuid";
    public static final String APP_UUID = "appUuid";

    /**
     * Every getter goes through here, so a missing context turns into SettingsException instead of
     * a null dereference.
     */
    private SharedPreferences preferences() throws SettingsException {
        Context context = CallatorService.getContext();
        if (context == null) {
            throw new SettingsException("No context");
        }
        return CallatorService.getPreferences(context);
    }

    private int getInt(String key) throws SettingsException {
        SharedPreferences prefs = preferences();
        // getInt's default of 0 would hide a missing key, so presence is checked first and absence
        // becomes an exception.
        if (!prefs.contains(key)) {
            throw new SettingsException(key + " not stored");
        }
        try {
            return prefs.getInt(key, 0);
        } catch (ClassCastException e) {
            throw new SettingsException(key + " can't be read");
        }
    }

    private String getString(String key) throws SettingsException {
        try {
            // No presence check here: a missing key gives null, not an exception.
            return preferences().getString(key, null);
        } catch (ClassCastException e) {
            throw new SettingsException(key + " can't be read");
        }
    }

    public int getAccountStatus() throws SettingsException {
        return getInt(ACCOUNT_STATUS);
    }

    public int getMaxDailyAdsRequestCount() throws SettingsException {
        return getInt(MAX_DAILY_ADS_COUNT);
    }

    /** False when never stored or unreadable. */
    public boolean isOptOut() {
        try {
            return preferences().getBoolean(OPT_OUT, false);
        } catch (SettingsException | ClassCastException e) {
            return false;
        }
    }

    public String getSubscriberId() throws SettingsException {
        return getString(SUBSCRIBER_ID);
    }

    public String getSubscriberUuid() throws SettingsException {
        return getString(SUBSCRIBER_UUID);
    }

    public String getAppUuid() throws SettingsException {
        return getString(APP_UUID);
    }
}
