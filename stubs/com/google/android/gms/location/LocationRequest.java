/*
 * Stand-in for Google Play services' LocationRequest: how often and how precisely positions are
 * wanted. High accuracy is served by Android's GPS provider, anything else by the network
 * provider.
 */
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Both start at 0 in this stub, whereas Play services starts with balanced power accuracy and
     * a one-hour interval.
     */
    private long interval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }

    String provider() {
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
