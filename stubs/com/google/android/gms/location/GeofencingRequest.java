/*
 * Stand-in for Google Play services' GeofencingRequest: the geofences to add.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingRequest {

    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = Collections.unmodifiableList(geofences);
    }

    /**
     * Package-private in this stub, while the library's getGeofences is public, so only classes in
     * this package can read the list.
     */
    List<Geofence> getGeofences() {
        return geofences;
    }

    public static final class Builder {

        private final List<Geofence> geofences = new ArrayList<>();

        public Builder addGeofences(List<? extends Geofence> list) {
            if (list != null) {
                geofences.addAll(list);
            }
            return this;
        }

        /** At least one geofence must have been added. */
        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(new ArrayList<>(geofences));
        }
    }
}
