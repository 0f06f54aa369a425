/*
 * Prepares the shared starting state for these Robolectric tests and lets them wait on the app's
 * background work. iniciar must come first in a test: it clears the app's singletons, marks the
 * active network as having internet, and starts the SOAP and UDP test servers. registrar then
 * writes an accepted registration into the preferences iniciar returned. esperarHasta alternates
 * between running the main looper and checking a condition, so tests can wait for results that
 * background threads post back.
 */
package com.lorverio.smartmovepro2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.Login;
import com.lorverio.smartmovepro2.clases.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import servidores.ServidorSoap;
import servidores.ServidorUdp;

/** Test helper: the device, the network and the stand-in servers as the tests give them to the app. */
final class Entorno {

    /**
     * Private and empty, so the class only carries static helpers.
     */
    private Entorno() {
    }

    /**
     * A fresh start, signed out: the app's singletons drop what an earlier test left (Robolectric keeps static
     * fields between tests), the active network declares internet, and the stand-in servers listen
     * on loopback with the server setting pointing at them.
     */
    static SharedPreference iniciar() throws Exception {
        // Each listed class must declare a static field named exactly "instance", or
        // getDeclaredField throws and the whole start fails; nulling them makes the next
        // getInstance-style use build a new object.
        for (Class<?> clase : new Class<?>[]{ManagerORM.class, SharedPreference.class, Util.class, FirebaseAuth.class}) {
            java.lang.reflect.Field instancia = clase.getDeclaredField("instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The capability is attached to whichever network is active at this moment, so code that
        // asks the ConnectivityManager about the active network sees NET_CAPABILITY_INTERNET.
        NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capacidades);
        // The preferences object is built from the application before the static server setting is
        // written, and it is handed back so tests can pass it to registrar.
        SharedPreference preferencias = new SharedPreference(app);
        SharedPreference.insertarServidor("127.0.0.1:" + ServidorSoap.iniciar(0) + ":" + ServidorUdp.iniciar(0));
        return preferencias;
    }

    /** What an accepted registration stores, for the sample data's person 21 of company 12. */
    static void registrar(SharedPreference preferencias) {
        Manager.insertarDatosRegistro(preferencias, new Login("Ana", "Pérez", 36, "30111222", "", "",
                "ana.perez@empresa.example", "", "contacto@empresa.example"));
        // Besides the login data, the identity codes are stored one by one as strings; callers
        // later read these same preferences back.
        Manager.insertarEstado(preferencias, 0);
        Manager.insertarCodigoEmpresa(preferencias, "12");
        Manager.insertarCodigoPersona(preferencias, "21");
        Manager.insertarCodigoEntidad(preferencias, "3");
    }

    /** Runs what the app posts to the main thread until the condition holds, for 20 seconds at most. */
    static void esperarHasta(BooleanSupplier condicion) throws InterruptedException {
        // The deadline is fixed once, so the 20000 ms counts from the first call and not from each
        // round.
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs whatever the app has posted to the main thread, so the condition
            // sees results that background threads handed over.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            // The time limit is checked only after the condition, so a condition that becomes true
            // in the last round still passes.
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            // The pause gives background threads time to work; with 50 ms per round the loop makes
            // roughly 400 checks before it gives up.
            Thread.sleep(50);
        }
    }
}
