/*
 * Stand-in for Google Play services' FusedLocationProviderClient: the current position, asked of
 * Android's LocationManager (GPS for high accuracy when it is on, else the network provider). The
 * task completes on the main thread with the position, or with null when none can be had.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
        final TaskCompletionSource<Location> source = cancellationToken == null
                ? new TaskCompletionSource<Location>() : new TaskCompletionSource<Location>(cancellationToken);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Priority only chooses between two LocationManager providers here: GPS when it is enabled
        // and either high accuracy is asked for or network is off, else network. Play services
        // fuses its sources instead.
        String provider = gps && (priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        CancellationSignal signal = new CancellationSignal();
        if (cancellationToken != null) {
            cancellationToken.onCanceledRequested(signal::cancel);
        }
        Handler main = new Handler(Looper.getMainLooper());
        try {
            locationManager.getCurrentLocation(provider, signal, main::post, source::trySetResult);
        } catch (SecurityException e) {
            source.trySetException(e);
        }
        return source.getTask();
    }
}
