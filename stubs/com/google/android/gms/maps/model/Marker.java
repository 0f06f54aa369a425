/*
 * Stand-in for Google Play services' Maps Marker: a marker added to a GoogleMap, known by the id
 * the map gave it.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }
}
