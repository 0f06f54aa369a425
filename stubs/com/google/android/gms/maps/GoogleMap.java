/*
 * Stand-in for Google Play services' Maps GoogleMap: a map with no tiles that keeps what the app
 * puts on it (markers, polylines, the camera position, the map type, its settings and marker
 * click listener). clear() removes the markers and polylines.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        /** Returns true when the click is consumed. */
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    /**
     * Never called in this stub, since this map gets no touches.
     */
    private OnMarkerClickListener onMarkerClickListener;
    private int nextMarkerId;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Adds a marker; its id ("m0", "m1", ...) is unique on this map. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        // Takes effect at once and without zoom clamping here, whereas Play services animates to
        // the position and keeps zoom within the map's limits.
        cameraPosition = update.applyTo(cameraPosition);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }
}
