/*
 * Holds the integer codes for geofence transitions, enter, dwell, exit and unknown, numbered 0 to
 * 3.
 */
package com.lorverio.smartmovepro2.clases;

public class ApplicationConstants {

    // Estados de Geofence
    public static final int ACTION_GEOFENCE_ENTER = 0;
    public static final int ACTION_GEOFENCE_DWELL = 1;
    public static final int ACTION_GEOFENCE_EXIT = 2;
    public static final int ACTION_GEOFENCE_UNKNOWN = 3;
}
