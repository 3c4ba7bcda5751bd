/*
 * Stand-in for Google Play services location's GeofencingClient (geofencing is a device service,
 * not run here). Like the device, it keeps the registered geofences per PendingIntent, shared by
 * every client; each task completes at once.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {

    private static final Map<PendingIntent, List<Geofence>> registered = new HashMap<>();

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (registered) {
            List<Geofence> geofences = registered.get(pendingIntent);
            if (geofences == null) {
                geofences = new ArrayList<>();
                registered.put(pendingIntent, geofences);
            }
            geofences.addAll(request.getGeofences());
        }
        return new Task<>(null, null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (registered) {
            registered.remove(pendingIntent);
        }
        return new Task<>(null, null);
    }

    /** What the device holds for this PendingIntent: an empty list when none. */
    public List<Geofence> getRegisteredGeofences(PendingIntent pendingIntent) {
        synchronized (registered) {
            List<Geofence> geofences = registered.get(pendingIntent);
            return geofences == null ? new ArrayList<Geofence>() : new ArrayList<>(geofences);
        }
    }
}
