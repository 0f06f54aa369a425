/*
 * Checks geofences end to end for a registered user with every permission granted. MainActivity's
 * start synchronises and registers the geofences; the test then moves the simulated GPS position
 * in and out of one of them. For each event it finds the GeofenceIntentService intent the app
 * started, runs that service, and reads the notification it posts. It also waits for the frame
 * count in the SQLite database to grow by one, while a created ServicioTramasUDP is alive. Finally
 * it opens the geofence and location lists from the main menu and checks their rows.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.GeofenceIntentService;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GeofencesTest {

    /**
     * This is the single Robolectric application of the running test; the helpers below use it for
     * permissions, system services and started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lasGeofencesSincronizadasAvisanYPidenUnaTrama() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Entorno.registrar(p);
        // The permissions are granted before MainActivity is built, so its start goes straight to
        // synchronising.
        shadowOf(app).grantPermissions(Util.PERMISSIONS);
        // The start's synchronisation watches the geofences it brings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This relies on the start having shown a dialog; the wait ends when the latest dialog is
        // no longer showing.
        Entorno.esperarHasta(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The UDP service is only created, not started, and the finally block destroys it, so it
        // exists only while the two events run.
        ServiceController<ServicioTramasUDP> udp = Robolectric.buildService(ServicioTramasUDP.class).create();
        try {
            SqliteHelper bd = new SqliteHelper(app, SqliteHelper.DB_PATH_TARJETAS);
            // Idling before the count puts frames that are already pending into the baseline, so
            // each event must add exactly one: tramas + 1, then tramas + 2.
            ShadowLooper.idleMainLooper();
            int tramas = Manager.recuperarTramas(bd).size();
            // Entering and leaving Terminal Centro: each event notifies and asks the UDP service for a frame.
            assertEquals("1|Terminal Centro", evento(-34.6091, -58.3841));
            Entorno.esperarHasta(() -> Manager.recuperarTramas(bd).size() == tramas + 1);
            // This point lies away from the first one, so it produces the leaving event, whose
            // notification title differs from the entering one.
            assertEquals("0|Terminal Centro", evento(-34.70, -58.50));
            Entorno.esperarHasta(() -> Manager.recuperarTramas(bd).size() == tramas + 2);
        } finally {
            udp.destroy();
        }
        // Entries 14 and 15 of the main menu open the geofence list and the location list; rows
        // are read in adapter order.
        ListView geofences = abrir(main, 14).findViewById(R.id.listGeo);
        assertEquals("Terminal Centro Entrada", fila(geofences, 0, R.id.descrip) + " " + fila(geofences, 0, R.id.tipo));
        assertEquals("Barrio Norte Salida", fila(geofences, 1, R.id.descrip) + " " + fila(geofences, 1, R.id.tipo));
        ListView ubicaciones = abrir(main, 15).findViewById(R.id.listubi);
        assertEquals(2, ubicaciones.getAdapter().getCount());
        assertEquals("Depósito Parque Sur -34.6170", fila(ubicaciones, 1, R.id.ubicacion) + " " + fila(ubicaciones, 1, R.id.latubi));
    }

    /** Moves the phone there and runs the geofence event it gives; returns the notification's title|text. */
    private String evento(double latitud, double longitud) throws Exception {
        Location posicion = new Location(LocationManager.GPS_PROVIDER);
        posicion.setLatitude(latitud);
        posicion.setLongitude(longitud);
        // After the shadow reports the new position, idling lets the app's listeners react and
        // start the geofence service.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(posicion);
        ShadowLooper.idleMainLooper();
        Intent intent;
        // Services started before the event are taken off the queue and dropped; the loop expects
        // the event to have started a GeofenceIntentService, otherwise it stops with an exception.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(GeofenceIntentService.class.getName()));
        NotificationManager avisos = app.getSystemService(NotificationManager.class);
        // Clearing the notifications first means getNotification(0) can only find the one this
        // event posts, not the previous event's.
        avisos.cancelAll();
        // The service is built with the captured intent, and startCommand(0, 1) delivers it with
        // no flags and start id 1.
        Robolectric.buildService(GeofenceIntentService.class, intent).create().startCommand(0, 1);
        Entorno.esperarHasta(() -> shadowOf(avisos).getNotification(0) != null);
        Notification aviso = shadowOf(avisos).getNotification(0);
        // For the entering event this gives "1|Terminal Centro".
        return aviso.extras.getString(Notification.EXTRA_TITLE) + "|" + aviso.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * Taps a main menu entry, takes the activity it started, and builds that class by reflection
     * with the same intent.
     */
    private static android.app.Activity abrir(MainActivity main, int entrada) throws Exception {
        ListView entradas = main.findViewById(R.id.main_entradas);
        // The position is also passed as the item id; no view is given.
        entradas.performItemClick(null, entrada, entrada);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), intent).setup().get();
    }

    private static String fila(ListView lista, int i, int id) {
        // Passing null as the convertView makes the adapter build a fresh row, whose TextView is
        // then read.
        return ((TextView) lista.getAdapter().getView(i, null, lista).findViewById(id)).getText().toString();
    }
}
