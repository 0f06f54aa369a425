/*
 * Registers or clears geofences with Google Play services and requests high-accuracy location
 * updates, through a GoogleApiClient that starts connecting as soon as the object is built. The
 * real work happens in onConnected. It creates or reuses one PendingIntent aimed at
 * GeofenceIntentService and reads two flags through Manager and the shared preferences. Then it
 * either adds the stored geofences, removes all geofences tied to that PendingIntent, or does
 * neither. Results of add and remove come back to onResult and location fixes arrive at
 * onLocationChanged; both only log. disconnect closes the client.
 */
package com.lorverio.smartmovepro2.clases;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.servicios.GeofenceIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class GeofenceStore implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status>, LocationListener{
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private PendingIntent mPendingIntent;
    private ArrayList<Geofence> mGeofences;
    private GeofencingRequest mGeofencingRequest;
    private GoogleApiClient mGoogleApiClient;


    private SharedPreference instShared;

    private LocationRequest mLocationRequest;

    public GeofenceStore(Context context,ArrayList<Geofence> geofences) {
        mContext = context;
        try {
            // The list is copied, so later changes to the caller's list do not change what gets
            // registered; a null argument makes the copy throw, the exception is swallowed, and
            // mGeofences stays null.
            mGeofences = new ArrayList<Geofence>(geofences);
        } catch (Exception e) {

        }

        // Initially set the PendingIntent used in addGeofences() and removeGeofences()
        // to null.
        mPendingIntent = null;

        // Instantiating GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        mLocationRequest = new LocationRequest();
        // 5 * 1000 is 5000 milliseconds between requested fixes.
        mLocationRequest.setInterval(5 * 1000); //cada 5 segundos
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // connect() is asynchronous: the geofence and location requests are made only in
        // onConnected, so nothing is requested if the connection fails.
        mGoogleApiClient.connect();

        instShared=new SharedPreference(mContext);


    }

    // Disconnect the GoogleApiClient.
    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
            Log.v(TAG, "Success!");
        } else {
            if (!status.hasResolution()) {
                if (status.isCanceled()) {
                    Log.v(TAG, "Canceled");
                } else if (status.isInterrupted()) {
                    Log.v(TAG, "Interrupted");
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.v(TAG, "Connection failed.");
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Adding and removing must use the same PendingIntent, because Play services matches the
        // geofences to remove by it.
        mPendingIntent = createRequestPendingIntent();


        Manager.recuperarSaliendo(instShared);
        Manager.recuperarConectado(instShared);
        // Geofences are added only when both flags read through Manager are true.
        if (Manager.recuperarSaliendo(instShared)) {

            if (Manager.recuperarConectado(instShared)) {

                mGeofencingRequest = new GeofencingRequest.Builder()
                        .addGeofences(mGeofences)
                        .build();

                LocationServices.GeofencingApi.addGeofences(
                        mGoogleApiClient,
                        mGeofencingRequest,
                        mPendingIntent
                ).setResultCallback(this);
            }
        }
        // When the first flag is false, every geofence registered with this PendingIntent is
        // removed; any exception from these calls is swallowed.
        if (Manager.recuperarSaliendo(instShared)==false) {

            //saco todas las intersecciones que tenga
            try {

                LocationServices.GeofencingApi.removeGeofences(
                        mGoogleApiClient,
                        mPendingIntent
                ).setResultCallback(this);

                LocationServices.GeofencingApi.removeGeofences(
                        mGoogleApiClient,
                        mPendingIntent
                ).setResultCallback(this);

            } catch (Exception e) {


            }
        }

        try {

            // Runs on every successful connection whatever the flags say; each update is delivered
            // to onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v(TAG, "Connection suspended.");
    }


    private PendingIntent createRequestPendingIntent() {
        // Built once and cached, so repeated connections reuse the same PendingIntent.
        if ( mPendingIntent == null) {
            Log.v(TAG, "Creating PendingIntent");
            Intent intent = new Intent(mContext, GeofenceIntentService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same intent identity each time;
            // FLAG_MUTABLE lets Play services add the geofence transition extras to the Intent it
            // sends.
            mPendingIntent = PendingIntent.getService(mContext, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return mPendingIntent;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v(TAG, "Location Information\n==========\n"+ "Provider:\t"				+ location.getProvider()		+ "\n"+ "Lat & Long:\t"			+ location.getLatitude()		+ ", "	+ location.getLongitude()		+ "\n"+ "Altitude:\t"			+ location.getAltitude()		+ "\n"+ "Bearing:\t"				+ location.getBearing()			+ "\n"+ "Speed:\t\t"				+ location.getSpeed()			+ "\n"+ "Accuracy:\t"			+ location.getAccuracy()		+ "\n");

    }
}
