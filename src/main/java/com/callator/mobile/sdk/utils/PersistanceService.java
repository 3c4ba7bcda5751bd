package com.callator.mobile.sdk.utils;

import android.content.Context;

import com.callator.mobile.sdk.CallatorService;

/**
 * The SDK's registration with the ad server.
 */
public class PersistanceService {

    public static final String REGISTRATION_STATE = "registrationState";

    /** The state of the last successful sync; null until one succeeded. */
    public String getRegistrationState() {
        Context context = CallatorService.getContext();
        return context == null ? null : CallatorService.getPreferences(context).getString(REGISTRATION_STATE, null);
    }
}
