/*
 * Checks that a changed Firebase token is sent and then stored. After registration and the stored
 * equipment code and password, MyFirebaseInstanceIdService is started with the intent Firebase
 * uses. Once the service stops itself, the push id that Manager kept must equal
 * FirebaseInstanceId's token.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.servicios.MyFirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void elTokenNuevoSeEnviaYSeGuarda() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Entorno.registrar(p);
        // The equipment code and password that the UDP server's REA gives.
        Manager.insertarCodigoEquipo(p, "1001");
        Manager.insertarPassword(p, "clave");
        // Firebase starts the service when the token changes; it is kept once ActualizarPush accepts it.
        MyFirebaseInstanceIdService servicio = Robolectric.buildService(MyFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        // The service works in the background and stops itself when it is done, so the test polls
        // isStoppedBySelf before reading the stored token.
        Entorno.esperarHasta(() -> shadowOf(servicio).isStoppedBySelf());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Manager.recuperarIdPush(p));
    }
}
