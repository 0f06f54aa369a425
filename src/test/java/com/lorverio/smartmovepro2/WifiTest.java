/*
 * Checks that a connectivity change leaves the stored Wi-Fi flag alone: with login and the flag
 * set, the manifest must route CONNECTIVITY_ACTION to WifiReceiver, and after the broadcast the
 * flag is still true.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.WifiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    @Test
    public void elCambioDeRedNoTocaElWifiDesdeAndroidN() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Manager.insertarIsLogin(p, true);
        Manager.insertarIsWiFiConectado(p, true);
        Application app = RuntimeEnvironment.getApplication();
        Intent cambio = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The manifest lookup proves WifiReceiver is what the broadcast reaches, so the later
        // check tests that receiver.
        assertEquals(WifiReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(cambio, 0).get(0).activityInfo.name);
        app.sendBroadcast(cambio);
        // Runs the receiver's onReceive, which Robolectric delivers on the main looper, before the
        // flag is read.
        ShadowLooper.idleMainLooper();
        // There is no Wi-Fi network, but from Android N on the UDP service keeps that flag, not the receiver.
        assertTrue(Manager.recuperarIsWiFiConectado(p));
    }
}
