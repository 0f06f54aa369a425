/*
 * Stand-in for Google Play services' FusedLocationProviderApi: location updates through a
 * GoogleApiClient, taken from Android's LocationManager (the request's provider and interval) and
 * delivered on the main thread until the client disconnects.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // This stub returns nothing and does not check the connection, whereas Play services
        // returns a PendingResult and rejects a client that is not connected.
        final LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final android.location.LocationListener forward = listener::onLocationChanged;
        locationManager.requestLocationUpdates(request.provider(), request.getInterval(), 0f, forward,
                Looper.getMainLooper());
        client.runOnDisconnect(() -> locationManager.removeUpdates(forward));
    }
}
