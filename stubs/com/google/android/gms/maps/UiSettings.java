/*
 * Stand-in for Google Play services' Maps UiSettings: the map's gesture and control switches.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean rotateGesturesEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    /**
     * Only stored; the SDK's map obeys it.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
