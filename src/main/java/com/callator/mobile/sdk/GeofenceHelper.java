/*
 * Registers geofences for ads whose triggers are of the geofence type, so that crossing them fires
 * a broadcast to GeofenceReceiver. Each ad trigger becomes one geofence with a campaign-based id,
 * and the set is handed to GeofenceManager as one request. Every call addresses the same broadcast
 * PendingIntent, and its existence is the shared state that marks geofences as registered. The
 * public entry points first require GeofenceManager to be enabled; setGeofences also needs
 * fine-location permission, and setGeofencesIfNotSet skips the work when that PendingIntent
 * already exists.
 */
package com.callator.mobile.sdk;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.Ad;
import com.callator.mobile.model.ad.trigger.AdTriggerType;
import com.callator.mobile.obfclss.IntentFlagResolver;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.broadcast.GeofenceReceiver;
import com.callator.mobile.sdk.permissions.CallatorPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeofenceHelper {

    protected static final String TAG = "GeofenceHelper";

    private static void replaceGeofences(Context context) {
        // The FLAG_NO_CREATE intent is the one already registered, or null if none exists, and
        // serves the cancel step; the FLAG_CANCEL_CURRENT intent is a fresh one for the new
        // registration. The request is null when no ad has geofences.
        GeofenceManager.cancelAndSetGeofences(context,
                getGeofencingRequest(context),
                getGeofencePendingIntent(context, PendingIntent.FLAG_NO_CREATE),
                getGeofencePendingIntent(context, PendingIntent.FLAG_CANCEL_CURRENT),
                createLogRunnable("cancelAndSetGeofences: Cancel: Success"),
                createLogRunnable("cancelAndSetGeofences: Cancel: Error"),
                createLogRunnable("cancelAndSetGeofences: Set: Success"),
                createLogRunnable("cancelAndSetGeofences: Set: Error"));
    }

    private static Object getGeofencingRequest(Context context) {
        AdsDao adsDao = new AdsDao();

        AdTriggerType geofenceTrigger = new AdTriggerType(AdTriggerType.TYPE_GEOFENCE);
        geofenceTrigger.setIgnoreDailyLimit(true);

        // The query trigger is flagged to ignore the daily limit before the lookup, so the ad list
        // is not filtered by that limit.
        List<Ad> ads = adsDao.getAdsForTriggerType(geofenceTrigger);
        if (ads.size() > 0) {
            List<Object> geofences = new ArrayList<>();
            for (Ad ad : ads){
                // The counter restarts for each ad and advances for every trigger type, including
                // those with their own id, so fallback ids are list positions. Example: campaign
                // 42 with triggers [empty, "A", empty] gives "42/0", "42/A", "42/2".
                int triggerId = 0;
                for (AdTriggerType adTriggerType : ad.getAdTriggerTypes()){
                    String geofenceId = String.format(Locale.US, "%d/%s",
                            ad.getCampaignId(), TextUtils.isEmpty(adTriggerType.getTriggerId()) ? String.valueOf(triggerId) : adTriggerType.getTriggerId());
                    triggerId++;
                    Object geofence = GeofenceManager.createGeofence(
                            geofenceId,
                            adTriggerType.getGeofenceLat(),
                            adTriggerType.getGeofenceLon(),
                            adTriggerType.getGeofenceRad().floatValue(),
                            adTriggerType.getGeofenceEnter(),
                            adTriggerType.getGeofenceExit(),
                            context.getResources().getInteger(com.callator.sdk.R.integer.callator_geofence_loitering_delay_ms));
                    geofences.add(geofence);
                    Logger.log(TAG, String.format(Locale.US, "getGeofencingRequest: Adding Geofence %s", geofenceId));
                }
            }

            return GeofenceManager.createGeofenceRequest(geofences);

        } else {
            Logger.log(TAG, "getGeofencingRequest: No campaigns with geofences");
        }

        // Reached only when no ad matched, so the caller passes a null request on to
        // GeofenceManager.
        return null;
    }

    private static boolean isGeofencingSet(Context context) {
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so a
        // non-null result means an earlier registration left it in place.
        boolean geofencingSet = getGeofencePendingIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
        Logger.log(TAG, String.format(Locale.US, "isGeofencingSet returns %b", geofencingSet));
        return geofencingSet;
    }

    public static void setGeofences(Context context) {
        if (!GeofenceManager.isEnabled()) {
            return;
        }

        // Without fine-location permission nothing is cancelled or set, and the existing geofences
        // stay as they are.
        if (CallatorPermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            replaceGeofences(context);
        } else {
            Logger.log(TAG, "setGeofences: ACCESS_FINE_LOCATION not granted");
        }
    }

    public static void setGeofencesIfNotSet(Context context) {
        if (!GeofenceManager.isEnabled()) {
            return;
        }

        if (!isGeofencingSet(context)) {
            Logger.log(TAG, "setGeofencesIfNotSet: Setting Geofences");
            setGeofences(context);
        } else {
            Logger.log(TAG, "setGeofencesIfNotSet: Already set");
        }
    }

    /**
     * Wraps a fixed message so GeofenceManager can report each cancel or set outcome through the
     * log.
     */
    private static Runnable createLogRunnable(final String message) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, message);
            }
        };
    }

    private static PendingIntent getGeofencePendingIntent(Context context, int flags) {
        // Request code 0 and the same explicit intent let every call match one PendingIntent; the
        // flags pass through IntentFlagResolver first.
        return PendingIntent.getBroadcast(context,
                0,
                new Intent(context, GeofenceReceiver.class),
                IntentFlagResolver.Compat.resolve(flags));
    }
}
