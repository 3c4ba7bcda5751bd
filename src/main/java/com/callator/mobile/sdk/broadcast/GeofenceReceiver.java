package com.callator.mobile.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callator.mobile.obfclss.Logger;

/**
 * Receives the geofence transitions of the SDK's geofences and logs their ids.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    private static final String TAG = "GeofenceReceiver";
    /** The geofence ids that the transition concerns. */
    public static final String EXTRA_GEOFENCE_IDS = "geofence_ids";

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_GEOFENCE_IDS);
        if (ids == null) {
            Logger.log(TAG, "onReceive: no geofence ids");
            return;
        }
        for (String id : ids) {
            Logger.log(TAG, "onReceive: geofence " + id);
        }
    }
}
