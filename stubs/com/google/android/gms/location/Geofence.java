/*
 * Stand-in for Google Play services' Geofence: a circular area (centre in degrees, radius in
 * metres) known by a request id, made with the Builder, which GeofencingApi watches.
 */
package com.google.android.gms.location;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expiration;
    final int transitionTypes;

    Geofence(String requestId, double latitude, double longitude, float radius, long expiration, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiration = expiration;
        this.transitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        /**
         * Without setExpirationDuration the geofence never expires in this stub, whereas the Play
         * services build() throws when no expiration was set.
         */
        private long expiration = NEVER_EXPIRE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /** Centre in degrees, radius in metres. */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** Milliseconds until the geofence is dropped, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMillis) {
            expiration = durationMillis;
            return this;
        }

        /** The transitions reported: GEOFENCE_TRANSITION_ENTER and/or EXIT. */
        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // A DWELL transition type needs no loitering delay here, unlike Play services, which
            // throws when none is set.
            if (requestId == null || radius <= 0 || transitionTypes == 0) {
                throw new IllegalArgumentException("A geofence needs a request id, a circular region and transition types.");
            }
            return new Geofence(requestId, latitude, longitude, radius, expiration, transitionTypes);
        }
    }
}
