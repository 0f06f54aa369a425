/*
 * Runs as an unbound Android service that tracks the phone's telephony and network state. On
 * creation it subscribes one PhoneStateListener to telephony events, takes a one-time snapshot of
 * device, SIM and network identifiers, and checks whether the active network offers internet.
 * Results are kept in public static fields. getTelephonyInfo fills the identifier fields once,
 * while the listener callbacks overwrite the signal, data-connection, data-activity and
 * service-state fields each time the system reports a change. Both identifier-reading methods
 * return early, touching nothing, unless fine or coarse location permission is granted.
 */
package com.lorverio.smartmovepro2.servicios;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class EstadoTelefono extends Service {

    private static String TAG = "PHONESTATE";

    private static final String APP_NAME = "SignalLevelSample";
    /**
     * Signal cut-off in ASU units used by onSignalStrengthChanged: a reading of 9 or below clears
     * var_signal, 10 or above sets it.
     */
    public final static int POOR = 9; //TODO: Determine this experimentally.
    /**
     * Application context stored by onCreate, so it stays valid beyond any one Activity; it is
     * static, so a new service instance replaces it.
     */
    public static Context mContex;

    /**
     * True only after a DATA_CONNECTED callback; every other data-connection state, known or not,
     * sets it back to false.
     */
    public static boolean var_conexion3g;
    /**
     * Derived from the ASU reading against POOR rather than stored as a level; the raw number is
     * kept in var_intSignalLevel.
     */
    public static boolean var_signal; // lvl de la signal
    /**
     * True only while the last reported ServiceState is STATE_IN_SERVICE; emergency-only, out of
     * service, power off and unlisted states all give false.
     */
    public static boolean var_serviceState; //connection.
    public static String var_subscriberid;
    /**
     * Written by two places: getTelephonyInfo puts the phone type string here, and every later
     * data-connection callback replaces it with that callback's label.
     */
    public static String var_estadoConexion;
    public static String var_simcountrycode;
    public static String var_simoperator;
    public static String var_operatorname;
    public static String var_simserialno;
    public static String var_dataactivity;
    public static String var_networktype;
    public static String var_estadoServicio;
    public static String var_phonetype;
    public static String var_signallevel;
    /**
     * Raw ASU value from the last signal callback, stored without the text suffix that
     * var_signallevel carries.
     */
    public static int var_intSignalLevel;
    public static String var_phonenumber;
    public static String var_softwareversion;
    public static String var_deviceid;


    public final static int WEAK_LEVEL =       10;
    public final static int MODERATE_LEVEL =   25;
    public final static int GOOD_LEVEL =       50;
    public final static int EXCELLENT_LEVEL =  75;
    /**
     * Shared between onCreate and the static checkInternetConnection, which fills it lazily when
     * called before the service has been created.
     */
    public static ConnectivityManager cm;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means components can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and ConnectivityManager are set before the other calls, so
        // checkInternetConnection finds cm already filled and does not fetch it again.
        mContex = getApplicationContext();
        cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registration comes first so telephony events begin reaching the static fields as soon as
        // the service exists; the identifier snapshot follows.
        startSignalLevelListener();
        getTelephonyInfo();
        checkInternetConnection(getApplicationContext());
        System.out.println(TAG + " Service created....");
    }


    /**
     * Returns true only if the active network reports internet capability (API 24 and up) or, on
     * older releases, is both available and connected. Any exception, including one from a missing
     * active network or capabilities object, is logged and turned into false.
     */
    public static boolean checkInternetConnection(Context context) {
        if(cm == null)
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
                // This branch checks only the internet capability, not whether the network is
                // validated or currently connected.
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if(activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    Log.v("TAG", "Conexion Internet establecida");
                    return true;
                } else {
                    Log.v("TAG", "Conexion Internet no establecida");
                    return false;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());
            return false;
        }
    }


    /**
     * Passing LISTEN_NONE with the same listener instance that startSignalLevelListener registered
     * stops all its callbacks at once.
     */
    private void stopListening() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void startSignalLevelListener() {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The flags are OR-ed into one mask, so a single registration delivers all eight kinds of
        // event to the same listener object; signal strength arrives through
        // onSignalStrengthChanged as an ASU integer.
        telManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTH
                        | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
                        | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
                        | PhoneStateListener.LISTEN_CELL_LOCATION
                        | PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }


    /**
     * Reads the identifiers once and copies them into the static fields; nothing refreshes them
     * later, so they keep the values from service creation. Without either location permission it
     * returns before any read, leaving every field at its previous value (null on first run).
     */
    public void getTelephonyInfo() {
        TelephonyManager telMan = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GsmCellLocation gsmCellLocation = (GsmCellLocation) telMan.getCellLocation();

        String deviceID = telMan.getDeviceId();

        String phoneNumber = telMan.getLine1Number();
        String softwareVersion = telMan.getDeviceSoftwareVersion();
        String operatorName = telMan.getNetworkOperatorName();

        String simCountryCode = telMan.getSimCountryIso();
        String simOperatorName = telMan.getSimOperatorName();
        String simSerial = telMan.getSimSerialNumber();
        String subscriberId = telMan.getSubscriberId();

        // The raw integer codes pass through the helper mappers, so only the few listed types get
        // a name and everything else is stored as "UNKNOWN".
        String networkType = getNetworkTypeString(telMan.getNetworkType());
        String phoneType = getPhoneTypeString(telMan.getPhoneType());



        var_deviceid = deviceID;
        var_phonenumber = phoneNumber;
        var_softwareversion = softwareVersion;
        var_operatorname = operatorName;
        var_simcountrycode = simCountryCode;
        var_simoperator = simOperatorName;
        var_simserialno = simSerial;
        var_subscriberid = subscriberId;
        var_networktype = networkType;
        var_phonetype = phoneType;
        // var_estadoConexion starts out holding the phone type string and is overwritten by the
        // next data-connection callback.
        var_estadoConexion = phoneType;

    }

    /**
     * Reads the same identifiers as getTelephonyInfo plus cell ID and location area code, and
     * writes each one to the log under APP_NAME. Unlike getTelephonyInfo, it stores none of them
     * in the static fields.
     */
    public void displayTelephonyInfo() {
        String resumenTelefono = "";

        TelephonyManager telMan = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GsmCellLocation gsmCellLocation = (GsmCellLocation) telMan.getCellLocation();
        int cellID = gsmCellLocation.getCid();
        int locationAreaCode = gsmCellLocation.getLac();

        String deviceID = telMan.getDeviceId();

        String phoneNumber = telMan.getLine1Number();
        String softwareVersion = telMan.getDeviceSoftwareVersion();
        String operatorName = telMan.getNetworkOperatorName();

        String simCountryCode = telMan.getSimCountryIso();
        String simOperatorName = telMan.getSimOperatorName();
        String simSerial = telMan.getSimSerialNumber();
        String subscriberId = telMan.getSubscriberId();

        String networkType = getNetworkTypeString(telMan.getNetworkType());
        String phoneType = getPhoneTypeString(telMan.getPhoneType());


        logString("CellID: " + cellID);
        logString("LAC: " + locationAreaCode);
        logString("Device ID: " + deviceID);
        logString("Phone Number: " + phoneNumber);
        logString("Software Version: " + softwareVersion);
        logString("Operator Name: " + operatorName);
        logString("SIM Country Code: " + simCountryCode);
        logString("SIM Operator: " + simOperatorName);
        logString("SIM Serial No.: " + simSerial);
        logString("Sibscriber ID: " + subscriberId);

        resumenTelefono = "CellID: " + cellID + "\n";
        resumenTelefono += "LAC: " + locationAreaCode + "\n";
        resumenTelefono += "Device ID: " + deviceID + "\n";
        resumenTelefono += "Phone Number: " + phoneNumber + "\n";
        resumenTelefono += "Software Version: " + softwareVersion + "\n";
        resumenTelefono += "Operator Name: " + operatorName + "\n";
        resumenTelefono += "SIM Country Code: " + simCountryCode + "\n";
        resumenTelefono += "SIM Operator: " + simOperatorName + "\n";
        resumenTelefono += "SIM Serial No.: " + simSerial + "\n";
        resumenTelefono += "Subscriber ID: " + subscriberId + "\n";
        resumenTelefono += "Network Type: " + networkType + "\n";
        resumenTelefono += "Phone Type: " + phoneType + "\n";

    }

    /**
     * Returns the int result of Log.i so callers can ignore it; every line goes out at info level
     * under APP_NAME.
     */
    private int logString(String s) {
        return Log.i(APP_NAME, s);
    }

    /**
     * Maps only EDGE, GPRS and UMTS; any other network type, such as LTE, falls through and stays
     * "UNKNOWN".
     */
    private String getNetworkTypeString(int type) {
        String typeString = "UNKNOWN";

        switch (type) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeString = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeString = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeString = "UMTS";
                break;
        }

        return typeString;
    }

    /**
     * Only GSM gets a name; CDMA, SIP and no-phone types all come back as "UNKNOWN".
     */
    private String getPhoneTypeString(int type) {
        String typeString = "UNKNOWN";

        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                typeString = "GSM";
                break;
        }

        return typeString;
    }

    /**
     * Returns the same fixed label whatever level is passed, so var_signallevel always ends in
     * that word, e.g. "15 Debil".
     */
    public String getSignalLevelString(int level) {
        return "Debil";
    }


    /**
     * One listener instance is shared by registration and unregistration; its callbacks run on the
     * thread that registered it and only write the static fields and the log.
     */
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onSignalStrengthChanged(int asu) {

            // Example: asu 9 gives false and asu 12 gives true, since the test is
            // less-than-or-equal against POOR.
            if (asu <= POOR)
                var_signal = false;
            else
                var_signal = true;

            // This log line runs before var_signallevel is reassigned, so it shows the text from
            // the previous callback (null on the first one).
            Log.i(APP_NAME, "onSignalStrengthChanged " + asu + "| var_signal:" + var_signallevel + " |");
            var_signallevel = asu + " " + getSignalLevelString(asu);
            var_intSignalLevel = asu;
            super.onSignalStrengthChanged(asu);
        }


        @Override
        public void onMessageWaitingIndicatorChanged(boolean mwi) {
            Log.i(APP_NAME, "onMessageWaitingIndicatorChanged " + mwi);
            super.onMessageWaitingIndicatorChanged(mwi);
        }

        @Override
        public void onCallForwardingIndicatorChanged(boolean cfi) {
            Log.i(APP_NAME, "onCallForwardingIndicatorChanged " + cfi);
            super.onCallForwardingIndicatorChanged(cfi);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            String stateString = "UNKNOWN";
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    stateString = "IDLE";
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stateString = "Offhook";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    stateString = "Ringing (" + incomingNumber + ")";
                    break;
            }
            Log.i(APP_NAME, "onCallStateChanged " + stateString);
            super.onCallStateChanged(state, incomingNumber);
        }

        @Override
        public void onDataActivity(int direction) {
            String directionString = "NONE";

            switch (direction) {
                case TelephonyManager.DATA_ACTIVITY_NONE:
                    directionString = "NONE";
                    break;
                case TelephonyManager.DATA_ACTIVITY_IN:
                    directionString = "IN";
                    break;
                case TelephonyManager.DATA_ACTIVITY_INOUT:
                    directionString = "INOUT";
                    break;
                case TelephonyManager.DATA_ACTIVITY_OUT:
                    directionString = "OUT";
                    break;
                default:
                    // An unlisted direction code n is kept as "UNKNOWN: n" so the raw value still
                    // reaches var_dataactivity and the log.
                    directionString = "UNKNOWN: " + direction;

            }
            var_dataactivity = directionString;
            Log.i(APP_NAME, "onDataActivity " + directionString);
            super.onDataActivity(direction);
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            String stateString = "Unknown";
            // Every listed state gets the label "Unknown", so only the unlisted default case
            // carries the number; the boolean var_conexion3g is the value that tells connected
            // from not connected.
            switch (state) {
                case TelephonyManager.DATA_CONNECTED:
                    stateString = "Unknown";
                    var_conexion3g = true; // TODO: solucionar el acceso al estado de la conexion
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    stateString = "Unknown";
                    var_conexion3g = false;
                    break;
                case TelephonyManager.DATA_DISCONNECTED:
                    stateString = "Unknown";
                    var_conexion3g = false;
                    break;
                case TelephonyManager.DATA_SUSPENDED:
                    stateString = "Unknown";
                    var_conexion3g = false;
                    break;
                default:
                    stateString = "Unknown: " + state;
                    var_conexion3g = false;
                    break;
            }
            var_estadoConexion = stateString;
            Log.i(APP_NAME, "onDataConnectionStateChanged " + stateString + " | estado Conexion : " + var_conexion3g + " |");
            super.onDataConnectionStateChanged(state);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            String stateString = "UNKNOWN";

            // The label stays "UNKNOWN" in every branch; only var_serviceState changes with the
            // reported state.
            switch (serviceState.getState()) {
                case ServiceState.STATE_EMERGENCY_ONLY:
                    var_serviceState = false;
                    stateString = "UNKNOWN";
                    break;
                case ServiceState.STATE_IN_SERVICE:
                    var_serviceState = true;
                    stateString = "UNKNOWN";
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    var_serviceState = false;
                    stateString = "UNKNOWN";
                    break;
                case ServiceState.STATE_POWER_OFF:
                    var_serviceState = false;
                    stateString = "UNKNOWN";
                    break;
                default:
                    var_serviceState = false;
                    break;
            }
            var_estadoServicio = stateString;
            Log.i(APP_NAME, "onServiceStateChanged " + stateString);
            super.onServiceStateChanged(serviceState);
        }

        private void setTextViewText(int viewID, String s) {
        }
    };

}
