/*
 * Tests the sync started from home entry 18 and what it unlocks. One test walks a single
 * MainActivity through five steps. A refusal comes before registration. A first sync fills the ORM
 * tables and the SQLite card database and refreshes the card feed. The vehicles sub-menu then
 * leads to ModulosBaseDatos. A repeat sync must add no rows, and a sync against a closed port must
 * keep every stored value. The second test recreates the home while the sync it started is
 * running; it passes if the app survives until that sync is flagged done and no dialog is left
 * showing.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManagerGlobal;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;

/** Synchronisation of the company's tables, and the gate it opens for the local-database screens. */
@RunWith(RobolectricTestRunner.class)
public class SincronizacionTest {

    @Test
    public void laSincronizacionLlenaLasTablasYAbreLosModulos() throws Exception {
        SharedPreference preferencias = Entorno.iniciar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entradas = main.findViewById(R.id.main_entradas);
        // Not registered: nothing to synchronise.
        entradas.performItemClick(null, 18, 18);
        // The refusal toast is checked at once, with no wait.
        assertEquals(main.getString(R.string.validar_registrado1), ShadowToast.getTextOfLatestToast());

        Entorno.registrar(preferencias);
        entradas.performItemClick(null, 18, 18);
        // The synchronised flag is what marks the tables below as filled.
        Entorno.esperarHasta(() -> Manager.recuperarSincronizado(preferencias));
        ManagerORM orm = ManagerORM.getInstance();
        assertEquals(3, orm.recuperarVehiculos().size());
        assertEquals(2, orm.recuperarLineas().size());
        assertEquals(3, orm.recuperarHorarios().size());
        // The first flag must have routes, so routes are found by the flag code.
        assertFalse(orm.recuperarRecorridosPorBandera(orm.recuperarBanderas().get(0).getCodigoBandera()).isEmpty());
        SqliteHelper bd = new SqliteHelper(RuntimeEnvironment.getApplication(), SqliteHelper.DB_PATH_TARJETAS);
        // Geofences and locations are read through the SqliteHelper opened on DB_PATH_TARJETAS,
        // not through ManagerORM.
        assertEquals(2, Manager.recuperarGeofence(bd).size());
        assertEquals(2, Manager.recuperarUbicacion(bd).size());
        // Once the task ends, the feed shows its header and the cards of the sync.
        RecyclerView tarjetas = main.findViewById(R.id.main_tarjetas);
        // The feed always holds one header item, so more than 1 means cards have arrived; this
        // needs its own wait after the flag.
        Entorno.esperarHasta(() -> tarjetas.getAdapter().getItemCount() > 1);
        // For example, 4 cards to show means 5 adapter items.
        assertEquals(1 + Manager.recuperarTarjetaAMostrar(bd).size(), tarjetas.getAdapter().getItemCount());
        assertTrue(System.currentTimeMillis() - preferencias.recuperarFechaHoraUltimaSincronizacion() < 60000);

        // The vehicles sub-menu now opens the local table.
        shadowOf(main).clearNextStartedActivities();
        entradas.performItemClick(null, 2, 2);
        Intent submenu = shadowOf(main).getNextStartedActivity();
        Modulos modulos = Robolectric.buildActivity(Modulos.class, submenu).setup().get();
        RecyclerView lista = modulos.findViewById(R.id.recyclerView);
        // Nothing lays this list out, so measuring and laying it out at 1080x1920 is what creates
        // its first child.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        View vehiculos = lista.getChildAt(0);
        // A down at time 0 and an up 10 ms later, 5 px inside the first item, make a tap that goes
        // through the list's touch handling.
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, vehiculos.getX() + 5, vehiculos.getY() + 5, 0));
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, vehiculos.getX() + 5, vehiculos.getY() + 5, 0));
        Intent base = shadowOf(modulos).getNextStartedActivity();
        assertEquals(ModulosBaseDatos.class.getName(), base.getComponent().getClassName());
        assertEquals(main.getString(R.string.vehiculo), base.getStringExtra("modulo"));

        // A second sync of the same data leaves each location, geofence and card once.
        int cartas = Manager.recuperarTarjeta(bd).size();
        // Zeroing the stored time lets the wait below spot the second sync by a positive value.
        SharedPreference.insertarFechaHoraUltimaSincronizacion(0);
        entradas.performItemClick(null, 18, 18);
        Entorno.esperarHasta(() -> preferencias.recuperarFechaHoraUltimaSincronizacion() > 0);
        // The same counts as the first sync mean rows are not added twice.
        assertEquals(2, Manager.recuperarUbicacion(bd).size());
        assertEquals(2, Manager.recuperarGeofence(bd).size());
        assertEquals(cartas, Manager.recuperarTarjeta(bd).size());

        // With the server unreachable, a sync keeps what is stored, is not marked done and says so.
        long fecha = preferencias.recuperarFechaHoraUltimaSincronizacion();
        String vinculo = preferencias.recuperarVehiculoAsociadoPorPersona();
        // Port 0 lets the system pick a free port; closing the socket leaves that port with no
        // listener, so connections to it are refused.
        ServerSocket cerrado = new ServerSocket(0);
        cerrado.close();
        SharedPreference.insertarServidor("127.0.0.1:" + cerrado.getLocalPort() + ":" + cerrado.getLocalPort());
        entradas.performItemClick(null, 18, 18);
        Entorno.esperarHasta(() -> main.getString(R.string.errror_en_servidor).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, orm.recuperarVehiculos().size());
        assertEquals(2, orm.recuperarLineas().size());
        assertEquals(2, Manager.recuperarUbicacion(bd).size());
        // An unchanged timestamp shows the failed sync was not recorded as done.
        assertEquals(fecha, preferencias.recuperarFechaHoraUltimaSincronizacion());
        assertEquals(vinculo, preferencias.recuperarVehiculoAsociadoPorPersona());
    }

    @Test
    public void unGiroDuranteLaSincronizacionNoCierraLaApp() throws Exception {
        SharedPreference preferencias = Entorno.iniciar();
        Entorno.registrar(preferencias);
        // A registered home that never synchronised starts a sync under a dialog, and turns.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The old home's window token is read before recreate, while that instance still exists.
        IBinder ventanas = ReflectionHelpers.getField(home.get(), "mToken");
        // recreate replaces the home; the call after it then closes every window tied to the
        // captured token, the old dialog's included.
        home.recreate();
        // As the system does on destroy, the old home's windows, the dialog's among them, go.
        ReflectionHelpers.callInstanceMethod(WindowManagerGlobal.getInstance(), "closeAll", ClassParameter.from(IBinder.class, ventanas),
                ClassParameter.from(String.class, "MainActivity"), ClassParameter.from(String.class, "Activity"));
        // The tasks run one after the other: the new home's dialog closes last.
        Entorno.esperarHasta(() -> Manager.recuperarSincronizado(preferencias) && !ShadowDialog.getLatestDialog().isShowing());
    }
}
