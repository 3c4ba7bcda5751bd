/*
 * Stand-in for Google Play services location's Geofence (geofencing is a device service, not run
 * here): the members the SDK's GeofenceManager calls, with the library's signatures.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    int getLoiteringDelay();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private int loiteringDelay;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            this.loiteringDelay = loiteringDelayMs;
            return this;
        }

        /** This stand-in keeps a geofence until it is removed. */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /**
         * build() here checks nothing, unlike Play services, whose builder throws when the request
         * id, circular region, transition types or expiration duration were not set.
         */
        public Geofence build() {
            final String id = requestId;
            final double lat = latitude;
            final double lon = longitude;
            final float rad = radius;
            final int transitions = transitionTypes;
            final int loitering = loiteringDelay;
            return new Geofence() {
                public String getRequestId() { return id; }
                public double getLatitude() { return lat; }
                public double getLongitude() { return lon; }
                public float getRadius() { return rad; }
                public int getTransitionTypes() { return transitions; }
                public int getLoiteringDelay() { return loitering; }
            };
        }
    }
}
