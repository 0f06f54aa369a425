/*
 * Stand-in for Google Play services' GeofencingEvent: read from the intent that GeofencingApi
 * sends when a geofence is crossed. The intent carries the geofence's request id and Android's
 * LocationManager.KEY_PROXIMITY_ENTERING: true gives GEOFENCE_TRANSITION_ENTER, false
 * GEOFENCE_TRANSITION_EXIT. An intent without both has an error.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

public class GeofencingEvent {

    private final String requestId;
    private final boolean hasTransition;
    private final boolean entering;

    private GeofencingEvent(Intent intent) {
        requestId = intent.getStringExtra(GeofencingApi.EXTRA_REQUEST_ID);
        hasTransition = intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING);
        entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return requestId == null || !hasTransition;
    }

    /** GEOFENCE_TRANSITION_ENTER or _EXIT, or -1 when the event has an error. */
    public int getGeofenceTransition() {
        if (hasError()) {
            return -1;
        }
        return entering ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    /** The geofence that fired (only its request id is known), or null when the event has an error. */
    public List<Geofence> getTriggeringGeofences() {
        if (hasError()) {
            return null;
        }
        return Collections.singletonList(new Geofence(requestId, 0, 0, 0, Geofence.NEVER_EXPIRE, getGeofenceTransition()));
    }
}
