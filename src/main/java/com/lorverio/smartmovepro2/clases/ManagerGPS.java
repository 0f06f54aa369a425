/*
 * Asks the system location service whether the GPS provider is enabled. It reads the current
 * setting on every call, with nothing cached.
 */
package com.lorverio.smartmovepro2.clases;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device's GPS provider is on.
 */
public class ManagerGPS {

	public static boolean isGPSEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
