/*
 * Runs ServicioTramasUDP under Robolectric against ServidorUdp and checks the frames it saves in
 * the cards database, read through Manager, and those the server received. The first test feeds a
 * GPS fix and an NMEA sentence and drives saving and sending with broadcasts; the second points
 * the server setting at a closed port to keep frames queued, then restores it. gp1 keeps only GP1
 * frames, and servicioIniciado takes the service's start intent from Robolectric's queue.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Trama;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramSocket;
import java.util.List;

import servidores.ServidorUdp;

@RunWith(RobolectricTestRunner.class)
public class TramasTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void elServicioInformaLaPosicionDelTelefono() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Entorno.registrar(p);
        SharedPreference.insertarFechaHoraUltimaSincronizacion(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Util.PERMISSIONS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Taking the intent also empties the started-service queue up to it; the intent then
        // builds the service, and its component later fills the RunningServiceInfo.
        Intent iniciado = servicioIniciado();
        ServiceController<ServicioTramasUDP> udp = Robolectric.buildService(ServicioTramasUDP.class, iniciado).create().startCommand(0, 1);
        try {
            Location posicion = new Location(LocationManager.GPS_PROVIDER);
            posicion.setLatitude(-34.6);
            posicion.setLongitude(-58.38);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(posicion);
            SqliteHelper bd = new SqliteHelper(app, SqliteHelper.DB_PATH_TARJETAS);
            // REA, LCH and the cycle's first GP1; then the cycle sleeps and the broadcasts do the work.
            Entorno.esperarHasta(() -> gp1(bd).size() == 1);
            // A fix from 10 satellites goes into the next frame as 10.
            shadowOf(app.getSystemService(LocationManager.class)).simulateNmeaMessage("$GPGGA,120000,3436.000,S,05822.800,W,1,10,0.9,25.0,M,16.0,M,,", 0);
            // The wait needs a second GP1 and an unsent frame, so GUARDAR_TRAMA saves a frame
            // without sending it; GUARDAR_ENVIAR_TRAMAS below saves a third and empties the queue.
            app.sendBroadcast(new Intent(Util.BROADCAST_ACTION_GUARDAR_TRAMA));
            Entorno.esperarHasta(() -> gp1(bd).size() == 2 && !Manager.recuperarTramasNoEnviadas(bd).isEmpty());
            assertEquals("10", gp1(bd).get(1).getSatellites());
            app.sendBroadcast(new Intent(Util.BROADCAST_ACTION_GUARDAR_ENVIAR_TRAMAS));
            Entorno.esperarHasta(() -> gp1(bd).size() == 3 && Manager.recuperarTramasNoEnviadas(bd).isEmpty());
            // Stored coordinates use a comma as decimal separator: -34.6 set on the Location reads
            // back as "-34,6".
            assertEquals("-34,6|-58,38", gp1(bd).get(2).getLatitud() + "|" + gp1(bd).get(2).getLongitud());
            for (Trama trama : Manager.recuperarTramas(bd)) {
                assertTrue(trama.getLaTrama(), trama.getEnviado() == 1 && ServidorUdp.recibidas().contains(trama.getLaTrama()));
            }
            // The notification opens the home; a new home does not start the running service again.
            Notification aviso = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1596);
            assertEquals(MainActivity.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
            // Reports the service's own component as running, so the second MainActivity setup
            // should start nothing; null means no ServicioTramasUDP intent was queued after the
            // one taken above.
            ActivityManager.RunningServiceInfo enMarcha = new ActivityManager.RunningServiceInfo();
            enMarcha.service = iniciado.getComponent();
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(enMarcha));
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(servicioIniciado());
        } finally {
            // In finally so a failed assertion still destroys the service before the next test.
            udp.destroy();
        }
    }

    /** REA gives the equipment code and password LCH logs in with; a frame stays queued until its "OK". */
    @Test
    public void elIntercambioReaLchGp1() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Entorno.registrar(p);
        Manager.insertarIdPush(p, "token-1");
        SqliteHelper.inicializarPathTarjetas(app);
        int antes = ServidorUdp.recibidas().size();
        ServiceController<ServicioTramasUDP> udp = Robolectric.buildService(ServicioTramasUDP.class).create().startCommand(0, 1);
        try {
            SqliteHelper bd = new SqliteHelper(app, SqliteHelper.DB_PATH_TARJETAS);
            Entorno.esperarHasta(() -> gp1(bd).size() == 1);
            String servidor = SharedPreference.recuperarServidor();
            // Binding then closing a socket yields a local port nothing listens on; replacing the
            // setting's trailing digits with it, so a setting ending in 9000 ends in that port
            // instead, makes sends get no reply.
            DatagramSocket cerrado = new DatagramSocket();
            int puerto = cerrado.getLocalPort();
            cerrado.close();
            SharedPreference.insertarServidor(servidor.replaceFirst("\\d+$", "" + puerto));
            app.sendBroadcast(new Intent(Util.BROADCAST_ACTION_ENVIAR_TRAMAS));
            ShadowLooper.idleMainLooper();
            // With no reply from the closed port, two frames stay unsent; restoring the setting
            // lets the next broadcast deliver them.
            assertEquals(2, Manager.recuperarTramasNoEnviadas(bd).size());
            SharedPreference.insertarServidor(servidor);
            app.sendBroadcast(new Intent(Util.BROADCAST_ACTION_ENVIAR_TRAMAS));
            Entorno.esperarHasta(() -> Manager.recuperarTramasNoEnviadas(bd).isEmpty());
            String recibidas = String.join("\n", ServidorUdp.recibidas().subList(antes, ServidorUdp.recibidas().size()));
            // (?s) lets .* span the newlines joining frames; the REA frame has to carry the push
            // id token-1 stored above.
            assertTrue(recibidas, recibidas.matches("(?s).*\\$0\\|0\\|\\d{6}\\|\\d{6}\\|REA\\|[^|]+\\|0\\|12\\|token-1\\$.*"));
            String equipo = Manager.recuperarCodigoEquipo(p);
            assertTrue(recibidas, recibidas.matches("(?s).*\\$\\d+\\|" + equipo + "\\|\\d{6}\\|\\d{6}\\|LCH\\|21\\|"
                    + Manager.recuperarPassword(p) + "\\|0\\|1\\|1\\$.*"));
            String gp1 = gp1(bd).get(0).getLaTrama();
            // Splitting on | puts the equipment code second: a GP1 frame "$5|E|..." gives [1] =
            // "E", which must equal the code REA handed out.
            assertTrue(gp1, recibidas.contains(gp1) && gp1.split("\\|")[1].equals(equipo));
        } finally {
            udp.destroy();
        }
    }

    /**
     * Pops started-service intents until one names ServicioTramasUDP; other intents popped on the
     * way are discarded, and an empty queue gives null.
     */
    private Intent servicioIniciado() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(ServicioTramasUDP.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * removeIf needs the list recuperarTramas returns to be mutable; the tests read get(1) and
     * get(2) as later frames, so they also rely on it keeping the order frames were saved.
     */
    private static List<Trama> gp1(SqliteHelper bd) {
        List<Trama> tramas = Manager.recuperarTramas(bd);
        tramas.removeIf(trama -> !"GP1".equals(trama.getMensaje()));
        return tramas;
    }
}
