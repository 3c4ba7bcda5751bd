/*
 * Wraps Play services geofencing behind static methods that take and return Object, so callers
 * need no location classes. A caller checks isEnabled, builds geofences with createGeofence,
 * bundles them with createGeofenceRequest, and passes the request to cancelAndSetGeofences. That
 * method removes the old registrations before adding the new ones and reports each step through
 * four Runnables.
 */
package com.callator.mobile.sdk;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofencing through Google Play services location. Geofences and requests are handed out as
 * Object, so callers need none of its classes.
 */
public class GeofenceManager {

    /** Geofencing works only when the location library is in the app. */
    public static boolean isEnabled() {
        try {
            // This only checks that the class can be loaded, not that the API will accept a
            // request.
            Class.forName("com.google.android.gms.location.GeofencingClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Object createGeofence(String id, double lat, double lon, float radius,
                                        boolean enter, boolean exit, int loiteringDelayMs) {
        // The transition bits are combined with OR. For example, enter and exit both true give 1 |
        // 2 = 3.
        int transitions = (enter ? Geofence.GEOFENCE_TRANSITION_ENTER : 0)
                | (exit ? Geofence.GEOFENCE_TRANSITION_EXIT : 0);
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(lat, lon, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transitions)
                .setLoiteringDelay(loiteringDelayMs)
                .build();
    }

    public static Object createGeofenceRequest(List<Object> geofences) {
        List<Geofence> list = new ArrayList<>();
        for (Object geofence : geofences) {
            // Each element must come from createGeofence; any other object throws
            // ClassCastException.
            list.add((Geofence) geofence);
        }
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(list)
                .build();
    }

    /**
     * Removes the geofences of cancelIntent (when there is one), then registers the request (when
     * there is one) with setIntent, whether the removal succeeded or not.
     */
    public static void cancelAndSetGeofences(final Context context, final Object request,
                                             PendingIntent cancelIntent, final PendingIntent setIntent,
                                             final Runnable cancelSuccess, final Runnable cancelError,
                                             final Runnable setSuccess, final Runnable setError) {
        final GeofencingClient client = LocationServices.getGeofencingClient(context);
        // Without a cancel intent nothing is removed, and neither cancel Runnable runs.
        if (cancelIntent == null) {
            setGeofences(client, request, setIntent, setSuccess, setError);
            return;
        }
        // Both steps are asynchronous, so this method returns before any Runnable runs. When
        // cancelIntent is given, all four Runnables must be non-null.
        client.removeGeofences(cancelIntent)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // The cancel Runnable runs before adding starts.
                        cancelSuccess.run();
                        setGeofences(client, request, setIntent, setSuccess, setError);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Adding still goes ahead after a failed removal, so the old fences may
                        // stay registered alongside the new ones.
                        cancelError.run();
                        setGeofences(client, request, setIntent, setSuccess, setError);
                    }
                });
    }

    private static void setGeofences(GeofencingClient client, Object request, PendingIntent intent,
                                     final Runnable success, final Runnable error) {
        // A null request only removes; no geofences are added and neither set Runnable runs.
        if (request == null) {
            return;
        }
        // The request must come from createGeofenceRequest, or the cast throws.
        client.addGeofences((GeofencingRequest) request, intent)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        success.run();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        error.run();
                    }
                });
    }
}
