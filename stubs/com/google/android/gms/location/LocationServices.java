/* Stand-in for Google Play services location's entry point (geofencing is a device service, not run here). */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient();
    }
}
