/*
 * Drives the app under Robolectric from MainActivity through the arrival screens, using Entorno
 * for setup and for awaiting each asynchronous result on a condition. Every screen the app starts
 * is taken from the previous activity's started intents and built by hand with that same intent,
 * so each test follows the user's path screen by screen. Helpers tap list rows by text, fill the
 * line-and-stop form, and bind RecyclerView cards as the adapter would to read their texts. The
 * tests cover a query with its refresh limit and crossings, finding a stop code through line,
 * street and intersection lists, GPS switched off, the recent-arrivals list, and empty or
 * arrival-less stops.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Next arrivals at a stop, finding a stop's code, and the last arrivals looked up. */
@RunWith(RobolectricTestRunner.class)
public class ArribosTest {

    /** A registered MainActivity, with the phone-state service it starts created as Android would. */
    private MainActivity principal(SharedPreference p) {
        // Registered before the activity is built, since setup() runs onCreate with whatever state
        // exists at that moment.
        Entorno.registrar(p);
        // Granted before setup so MainActivity already holds the permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records a started service without running it, so the test checks the intent
        // here.
        assertEquals(EstadoTelefono.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Creates the service itself, as Android would have.
        Robolectric.buildService(EstadoTelefono.class).create();
        return main;
    }

    /**
     * Position is the row index in the main menu list. The tests use 1 for Próximos arribos and 13
     * for the recent arrivals.
     */
    private static void entrada(MainActivity main, int posicion) {
        ((ListView) main.findViewById(R.id.main_entradas)).performItemClick(null, posicion, posicion);
    }

    /** MainActivity's "Próximos arribos" entry, with its lines loaded. */
    private LineaParada lineas(MainActivity main) throws InterruptedException {
        entrada(main, 1);
        LineaParada linea = abrir(main, LineaParada.class);
        Spinner spinner = linea.findViewById(R.id.spinner_linea_parada);
        // The spinner gets an adapter only once the lines are loaded, so consultar never selects
        // in an empty spinner.
        Entorno.esperarHasta(() -> spinner.getAdapter() != null);
        return linea;
    }

    /** Builds the activity of that class once the app has started it (passing over other started screens). */
    private static <T extends Activity> T abrir(Activity desde, Class<T> clase) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] intent = new Intent[1];
        // Each poll consumes one started intent, so intents for other classes or with no component
        // are dropped and polling continues.
        Entorno.esperarHasta(() -> (intent[0] = shadowOf(desde).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && intent[0].getComponent().getClassName().equals(clase.getName()));
        // setup() runs the activity through create, start, resume and visible with the captured
        // intent.
        return Robolectric.buildActivity(clase, intent[0]).setup().get();
    }

    /** Taps the row that shows the text. */
    private static void tocar(ListActivity lista, String texto) throws InterruptedException {
        ListView vista = lista.getListView();
        // Rows arrive asynchronously, so the search waits until the adapter has at least one.
        Entorno.esperarHasta(() -> vista.getAdapter() != null && vista.getAdapter().getCount() > 0);
        for (int i = 0; i < vista.getAdapter().getCount(); i++) {
            ArrayList<View> vistas = new ArrayList<>();
            // Each row is inflated fresh and searched with FIND_VIEWS_WITH_TEXT, a
            // case-insensitive substring match, so the first row containing the text wins.
            vista.getAdapter().getView(i, null, vista).findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
            if (!vistas.isEmpty()) {
                // A null view still reaches the list's item click handler with that position and
                // id.
                vista.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row contains the text.
        throw new AssertionError("Sin fila " + texto);
    }

    private static void consultar(LineaParada linea, int posicionLinea, String parada) {
        ((Spinner) linea.findViewById(R.id.spinner_linea_parada)).setSelection(posicionLinea);
        ((EditText) linea.findViewById(R.id.editTextParada)).setText(parada);
        // The click reads the spinner position and stop text set just above.
        linea.findViewById(R.id.btnConsultar).performClick();
    }

    /** The card the list shows at that position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View tarjeta(RecyclerView lista, int posicion) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptador = lista.getAdapter();
        // A fresh holder per call binds each card on its own, regardless of what the RecyclerView
        // has laid out.
        RecyclerView.ViewHolder fila = adaptador.createViewHolder(lista, adaptador.getItemViewType(posicion));
        adaptador.bindViewHolder(fila, posicion);
        return fila.itemView;
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    @Test
    public void proximosArribosDeUnaParadaYCrucesDeLaUnidad() throws Exception {
        // Entorno.iniciar returns the preferences that principal registers.
        SharedPreference p = Entorno.iniciar();
        MainActivity main = principal(p);
        // The query starts only after Manager.recuperarSincronizado reports true.
        Entorno.esperarHasta(() -> Manager.recuperarSincronizado(p));
        LineaParada linea = lineas(main);
        // The loaded lines are also saved as code;description& pairs: code 7 with Línea 7, then
        // code 9 with Línea 9.
        assertEquals("7;Línea 7&9;Línea 9&", main.getSharedPreferences("MisLINEAS", 0).getString("MisLINEAS", ""));
        consultar(linea, 0, "p 501");
        ModulosSoap arribos = abrir(linea, ModulosSoap.class);
        // The arrivals screen is the shared ModulosSoap activity, whose mode comes from the modulo
        // extra.
        assertEquals("Arribo", arribos.getIntent().getStringExtra("modulo"));
        RecyclerView tarjetas = arribos.findViewById(R.id.recyclerView);
        // Two cards are expected for this stop and line.
        Entorno.esperarHasta(() -> tarjetas.getAdapter() != null && tarjetas.getAdapter().getItemCount() == 2);
        assertEquals("4 min.", texto(tarjeta(tarjetas, 0), R.id.tvarribo));
        assertEquals("Barrio Norte - Centro", texto(tarjeta(tarjetas, 1), R.id.tvbandera));
        // The refresh reloads the cards; another one within the minimum time between queries is refused.
        RecyclerView.Adapter<?> antes = tarjetas.getAdapter();
        // The second tap follows at once, inside the minimum interval, so it only shows a toast.
        arribos.findViewById(R.id.Botonactualizar).performClick();
        arribos.findViewById(R.id.Botonactualizar).performClick();
        assertEquals(arribos.getString(R.string.espere_momento_actualizar), ShadowToast.getTextOfLatestToast());
        // A new adapter instance marks the reload started by the first tap.
        Entorno.esperarHasta(() -> tarjetas.getAdapter() != antes && tarjetas.getAdapter().getItemCount() == 2);

        // Tapping the first card's body opens the unit's crossings detail.
        tarjeta(tarjetas, 0).findViewById(R.id.card321).performClick();
        EstadoActualDetalle detalle = abrir(arribos, EstadoActualDetalle.class);
        ListView cruces = detalle.findViewById(R.id.estado_actual_listado);
        Entorno.esperarHasta(() -> cruces.getAdapter() != null);
        // Three crossing rows; the first two are checked below.
        assertEquals(3, cruces.getAdapter().getCount());
        // Each row gives point, time difference and colour: the negative difference shows green,
        // the positive one blue.
        String[][] esperado = {{"Terminal Centro", "-00:00:40", "#4CAF50"}, {"Plaza Los Pinos", "00:03:30", "#2196F3"}};
        for (int i = 0; i < esperado.length; i++) {
            View fila = cruces.getAdapter().getView(i, null, cruces);
            assertEquals(esperado[i][0], texto(fila, R.id.cruece_horario_punto_paso));
            assertEquals(esperado[i][1], texto(fila, R.id.cruece_horario_diferencia));
            assertEquals(Color.parseColor(esperado[i][2]),
                    ((TextView) fila.findViewById(R.id.cruece_horario_diferencia)).getCurrentTextColor());
        }
    }

    @Test
    public void codigoDeParadaPorLineaCalleEInterseccion() throws Exception {
        LineaParada linea = lineas(principal(Entorno.iniciar()));
        ((Spinner) linea.findViewById(R.id.spinner_linea_parada)).setSelection(1);
        ShadowLooper.idleMainLooper(); // the spinner reports the selection on its next layout
        // With position 1 chosen, the search icon opens the line list, which carries that position
        // along.
        linea.findViewById(R.id.imageView1buscar).performClick();
        ListaLineas lineas = abrir(linea, ListaLineas.class);
        // The chosen line's position, which going back re-selects.
        assertEquals(1, lineas.getIntent().getIntExtra("identiLinea", 0));
        // Each tap narrows the search, line then street then intersection then stop, and each list
        // opens the next.
        tocar(lineas, "Línea 7");
        ListaCalles calles = abrir(lineas, ListaCalles.class);
        tocar(calles, "Av. Los Álamos");
        ListaIntersecciones intersecciones = abrir(calles, ListaIntersecciones.class);
        tocar(intersecciones, "Calle Los Pinos");
        ListaParadas paradas = abrir(intersecciones, ListaParadas.class);
        tocar(paradas, "P501");
        LineaParada vuelta = abrir(paradas, LineaParada.class);
        // The extra value 2 tells LineaParada it was reached from the stop search.
        assertEquals(2, vuelta.getIntent().getIntExtra("llamadadesde", 0));
        // The chosen stop code comes back already typed into the form.
        assertEquals("P501", texto(vuelta.getWindow().getDecorView(), R.id.editTextParada));
    }

    @Test
    public void sinGpsLosAjustesDeUbicacionSeAbrenUnaVez() throws Exception {
        MainActivity main = principal(Entorno.iniciar());
        // Switched off after MainActivity is built, so it affects only the entry opened next.
        shadowOf(main.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        entrada(main, 1);
        Intent[] pedido = new Intent[1];
        // LineaParada still opens with GPS off; the settings intents it starts are counted below.
        Entorno.esperarHasta(() -> (pedido[0] = shadowOf(main).getNextStartedActivity()) != null
                && LineaParada.class.getName().equals(pedido[0].getComponent().getClassName()));
        // Coming back from the settings with GPS still off does not open them again.
        LineaParada linea = Robolectric.buildActivity(LineaParada.class, pedido[0]).setup().pause().resume().get();
        // pause() then resume() stands in for coming back from the settings screen.
        int ajustes = 0;
        // Drains everything LineaParada started, and only the location settings action is counted.
        for (Intent abierta; (abierta = shadowOf(linea).getNextStartedActivity()) != null; ) {
            ajustes += Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(abierta.getAction()) ? 1 : 0;
        }
        // Exactly one settings request, though resume ran twice with GPS still off.
        assertEquals(1, ajustes);
    }

    @Test
    public void ultimosArribosConsultadosSeActualizan() throws Exception {
        MainActivity main = principal(Entorno.iniciar());
        LineaParada linea = lineas(main);
        // Querying P502 on the second line records it among the recent arrivals.
        consultar(linea, 1, "P502");
        ModulosSoap arribos = abrir(linea, ModulosSoap.class);
        Entorno.esperarHasta(() -> ((RecyclerView) arribos.findViewById(R.id.recyclerView)).getAdapter() != null);

        entrada(main, 13); // "Últimos arribos consultados"
        InfoArriboParada info = abrir(main, InfoArriboParada.class);
        RecyclerView tarjetas = info.findViewById(R.id.cardList);
        // One recorded query, and its card shows 7 min.
        assertEquals(1, tarjetas.getAdapter().getItemCount());
        assertEquals("7 min.", texto(tarjeta(tarjetas, 0), R.id.tvarribo));
        RecyclerView.Adapter<?> antes = tarjetas.getAdapter();
        // The floating button reloads the list; a new adapter marks the reload.
        info.findViewById(R.id.fabBoton).performClick();
        Entorno.esperarHasta(() -> tarjetas.getAdapter() != antes);
        assertEquals(1, tarjetas.getAdapter().getItemCount());
        // After the reload the single card shows this bandera.
        assertEquals("Estación - Parque Sur", texto(tarjeta(tarjetas, 0), R.id.tvbandera));
    }

    @Test
    public void paradaSinCodigoOSinArribos() throws Exception {
        LineaParada linea = lineas(principal(Entorno.iniciar()));
        // An empty code only gets a toast.
        consultar(linea, 0, "");
        assertEquals("Ingrese el código de parada", ShadowToast.getTextOfLatestToast());
        // Stop P503 is served by line 9 only.
        consultar(linea, 0, "P503");
        // P503 on the first line still opens the arrivals screen.
        ModulosSoap arribos = abrir(linea, ModulosSoap.class);
        // With no arrivals, the screen toasts the message.
        Entorno.esperarHasta(() -> "No hay arribos para la parada".equals(ShadowToast.getTextOfLatestToast()));
        // Passes only once the arrivals screen starts LineaParada again.
        abrir(arribos, LineaParada.class);
    }
}
