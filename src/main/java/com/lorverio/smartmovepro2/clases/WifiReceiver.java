/*
 * Records whether Wi-Fi is connected each time a broadcast arrives, but only on Android releases
 * below API 24 and only while Manager reports a logged-in session. It reads the Wi-Fi state
 * through ConnectivityManager, logs the result to FileLog and logcat, and stores true or false
 * through Manager.insertarIsWiFiConectado.
 */
package com.lorverio.smartmovepro2.clases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;

public class WifiReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "WifiReceiver";
    private SharedPreference instShared;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Rebuilt from the context of each broadcast on every call.
        instShared = new SharedPreference(context);
        if(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && Manager.recuperarIsLogin(instShared)){
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
            try {
                // Below API 23 the per-type lookup is used. Otherwise, which under the outer check
                // means API 23 only, every network is scanned and the last Wi-Fi network found
                // sets the state.
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                } else {
                    Network[] networks = connManager.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo networkInfo = connManager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                wifi = networkInfo.getState();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a null NetworkInfo from the per-type lookup, counts as
                // disconnected.
                wifi = NetworkInfo.State.DISCONNECTED;
            }
            // Only CONNECTED stores true; CONNECTING, SUSPENDED and every other state store false.
            if (wifi == NetworkInfo.State.CONNECTED) {
                FileLog.info(LOG_TAG,"wifi disponible");
                Log.i(LOG_TAG,"PRUEBA wifi disponible");
                Manager.insertarIsWiFiConectado(instShared,true);
            } else {
                FileLog.info(LOG_TAG,"wifi no disponible");
                Log.i(LOG_TAG,"PRUEBA wifi NO disponible");
                Manager.insertarIsWiFiConectado(instShared,false);
            }
        }
    }
}
