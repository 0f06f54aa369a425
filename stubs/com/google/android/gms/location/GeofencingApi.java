/*
 * Stand-in for Google Play services' GeofencingApi: watches the positions of Android's
 * LocationManager (GPS provider) and, like Android's proximity alerts, sends the app's
 * PendingIntent when a position enters a geofence's circle (or the first position is inside it)
 * and when a later one leaves it. The intent is filled in with the geofence's request id
 * (EXTRA_REQUEST_ID) and LocationManager.KEY_PROXIMITY_ENTERING, which GeofencingEvent reads; the
 * app's PendingIntent must therefore be mutable. Expired geofences are dropped. Results are
 * reported as success.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingApi {

    static final String EXTRA_REQUEST_ID = "com.google.android.gms.location.GEOFENCE_REQUEST_ID";

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent target;
        final long expiresAt;
        boolean inside;

        Fence(Geofence geofence, PendingIntent target) {
            this.geofence = geofence;
            this.target = target;
            expiresAt = geofence.expiration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + geofence.expiration;
        }
    }

    /** The geofences by request id; a new one replaces the one with the same id. */
    private static final Map<String, Fence> fences = new LinkedHashMap<>();
    private static final android.location.LocationListener watcher = GeofencingApi::check;
    private static LocationManager watched;
    private static Context appContext;

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                              PendingIntent pendingIntent) {
        Context context = client.getContext().getApplicationContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        synchronized (fences) {
            if (watched != locationManager) {
                // First use in this application: watch its LocationManager.
                if (watched != null) {
                    watched.removeUpdates(watcher);
                }
                fences.clear();
                // Only the GPS provider is watched, with no minimum time or distance, whereas Play
                // services takes positions from its own fused source.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, watcher,
                        Looper.getMainLooper());
                watched = locationManager;
                appContext = context;
            }
            for (Geofence geofence : request.getGeofences()) {
                fences.put(geofence.getRequestId(), new Fence(geofence, pendingIntent));
            }
        }
        // This stub always reports success, whereas Play services can fail the call, for example
        // with GEOFENCE_NOT_AVAILABLE when location is off or GEOFENCE_TOO_MANY_GEOFENCES past 100
        // geofences per app.
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** Removes every geofence added with this PendingIntent. */
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (fences) {
            fences.values().removeIf(fence -> fence.target.equals(pendingIntent));
        }
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    private static void check(Location location) {
        synchronized (fences) {
            float[] distance = new float[1];
            for (Fence fence : new ArrayList<>(fences.values())) {
                if (SystemClock.elapsedRealtime() >= fence.expiresAt) {
                    fences.values().remove(fence);
                    continue;
                }
                Geofence geofence = fence.geofence;
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        geofence.latitude, geofence.longitude, distance);
                boolean inside = distance[0] <= geofence.radius;
                boolean cruzo = inside != fence.inside;
                fence.inside = inside;
                // DWELL is never sent here even when asked for, whereas Play services reports it
                // after the loitering delay.
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if (cruzo && (geofence.transitionTypes & transition) != 0) {
                    Intent fillIn = new Intent()
                            .putExtra(EXTRA_REQUEST_ID, geofence.getRequestId())
                            .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, inside);
                    try {
                        fence.target.send(appContext, 0, fillIn);
                    } catch (PendingIntent.CanceledException e) {
                        fences.values().remove(fence);
                    }
                }
            }
        }
    }
}
