/*
 * Robolectric tests that open each monitoring map from the main menu and drive it the way a user
 * would. preparar runs before every test: it grants location permissions, simulates a GPS fix at
 * -34.6/-58.38, builds MainActivity into main and waits on Manager.recuperarSincronizado. Each
 * test then picks a menu row by position through abrir and builds the activity that row starts. It
 * waits until the marker lists, read as static fields of the map classes, are filled, then taps
 * markers, filters, route pickers and searches. hija builds a child screen started for a result
 * and volver hands that result back to its parent, while reflection reads private fields such as
 * MAP, latbuscar and GoogleMap's marker listener.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The maps, on the SOAP stand-in's states and the Firebase file estados_actuales.json (company 12). */
@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    /**
     * Preference object from Entorno.iniciar, handed to every Manager call; tests change the
     * company code and the associated vehicle through it.
     */
    private SharedPreference p;
    /**
     * Built once per test in preparar; every map is opened by clicking a row of its
     * R.id.main_entradas ListView.
     */
    private MainActivity main;

    @Before
    public void preparar() throws Exception {
        // Set before MainActivity is built, so the Firebase path is already in place when any
        // screen starts.
        System.setProperty("firebase.database.file", new File(getClass().getResource("/estados_actuales.json").toURI()).getPath());
        p = Entorno.iniciar();
        Entorno.registrar(p);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and a simulated fix come before the activity is built; monitoreoSoap later
        // expects this latitude, as the text "-34.6", in miLatOld.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-34.6);
        aqui.setLongitude(-58.38);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(aqui);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperarHasta(() -> Manager.recuperarSincronizado(p));
    }

    @Test
    public void monitoreoFirebase() throws Exception {
        // Menu row 5 must start MapsV2; abrir asserts the class before building it.
        MapsV2 mapa = abrir(5, MapsV2.class);
        // Waits for exactly three rows that all have a non-empty marker id, so the markers are
        // drawn and not merely loaded.
        Entorno.esperarHasta(() -> conMarcadores(MapsV2.listaMonitorizacion, 3));
        assertEquals(3, ManagerORM.getInstance().recuperarEstadoActual().size());
        // Keeps the old list reference; the wait after the click requires a different list object,
        // so it passes only once the map has built a new list.
        List<MonitorizacionGrilla> antes = MapsV2.listaMonitorizacion;
        boolean porBandera = Manager.recuperarColorEstadoBandera(p);
        // The color button flips the flag stored in preferences, so the stored value must end up
        // as the negation of the one read here.
        mapa.findViewById(R.id.color_bandera_estado).performClick();
        Entorno.esperarHasta(() -> MapsV2.listaMonitorizacion != antes && conMarcadores(MapsV2.listaMonitorizacion, 3));
        assertEquals(!porBandera, Manager.recuperarColorEstadoBandera(p));

        TextView nombre = tocarMarcador(mapa, MapsV2.listaMonitorizacion.get(1).getIdmarker(), R.id.moni_detalle_nombre);
        assertEquals("102", nombre.getText().toString());
        assertEquals("Línea 7", linea(nombre, R.id.moni_detalle_linea));
        // Clears earlier starts so that getNextStartedActivity returns only what the dialog row
        // click starts.
        shadowOf(mapa).clearNextStartedActivities();
        ((View) nombre.getParent()).performClick();
        Intent detalle = shadowOf(mapa).getNextStartedActivity();
        assertEquals(EstadoActualDetalle.class.getName(), detalle.getComponent().getClassName());
        assertEquals("1002", detalle.getStringExtra("equiposeleccionado"));

        // Filter: the "Atrasado" state and every line.
        Arbol arbol = hija(mapa, R.id.mapav2_filtro, Arbol.class);
        // marcar is retried until the tree rows exist and the "Atrasado" row has been ticked; the
        // "Líneas" row is then ticked at once, since the tree is filled by then.
        View arbolVista = arbol.findViewById(R.id.arbol_contenedor);
        Entorno.esperarHasta(() -> marcar(arbolVista, "Atrasado"));
        marcar(arbolVista, "Líneas");
        arbol.findViewById(R.id.fab_btn_filtro).performClick();
        // Delivering the filter's result back to the map leaves only the one "Atrasado" unit, and
        // more than one filter row stays stored.
        volver(mapa, arbol);
        assertEquals(1, MapsV2.listaMonitorizacion.size());
        assertEquals("Atrasado", MapsV2.listaMonitorizacion.get(0).getEstado());
        assertTrue(ManagerORM.getInstance().recuperarFiltros().size() > 1);
        // "Seleccionar todos" shows every unit again.
        Arbol todos = hija(mapa, R.id.mapav2_filtro, Arbol.class);
        // Waits until the select-all view exists in the new filter screen before clicking it.
        Entorno.esperarHasta(() -> todos.findViewById(R.id.filtro_selecciona_todos) != null);
        todos.findViewById(R.id.filtro_selecciona_todos).performClick();
        todos.findViewById(R.id.fab_btn_filtro).performClick();
        volver(mapa, todos);
        assertTrue(conMarcadores(MapsV2.listaMonitorizacion, 3));

        // Routes of line L7: its two banderas.
        RecorridosXLineas recorridos = hija(mapa, R.id.mapav2_recorrido, RecorridosXLineas.class);
        ListView lineas = recorridos.findViewById(R.id.listView1);
        // Builds the first row's view directly from the adapter, not from the ListView's children,
        // and clicks its checkbox.
        lineas.getAdapter().getView(0, null, lineas).findViewById(R.id.checkBoxFiltro).performClick();
        recorridos.findViewById(R.id.fabButtonFiltro).performClick();
        volver(mapa, recorridos);
        // Selecting line L7 must leave its two banderas selected on the map.
        assertEquals(2, MapsV2.misBanderasSeleccionadas.size());

        buscar(mapa, R.id.buscarEnMapa, -34.6062);
    }

    @Test
    public void monitoreoSoap() throws Exception {
        MapaMonitorizacion mapa = abrir(6, MapaMonitorizacion.class);
        Entorno.esperarHasta(() -> conMarcadores(MapaMonitorizacion.listaMonitorizacion, 4));
        assertEquals(4, ManagerORM.getInstance().recuperarEstadoActual().size());
        // The user's own position has its own marker.
        assertEquals("Mi posición", tocarMarcador(mapa, (String) campo(mapa, "miIdMarker"), R.id.moni_detalle_estado).getText().toString());
        // The stored old latitude is compared as a string, so it must match the simulated fix as
        // text.
        assertEquals("-34.6", campo(mapa, "miLatOld"));
        buscar(mapa, R.id.buscarEnMapa, -34.6062);
    }

    @Test
    public void mapaDeUnaLinea() throws Exception {
        ListaLineasParaMapa lista = abrir(7, ListaLineasParaMapa.class);
        ListView lineas = lista.findViewById(R.id.lista_linea_listado);
        EditText busca = lista.findViewById(R.id.lista_linea_ed_filtra);
        // Two lines at first; typing "9" must narrow the list to one.
        assertEquals(2, lineas.getAdapter().getCount());
        busca.setText("9");
        Entorno.esperarHasta(() -> lineas.getAdapter().getCount() == 1);
        // A longer text pasted over it looks among every line, not only the one shown.
        busca.setText("Línea 7");
        Entorno.esperarHasta(() -> lineas.getAdapter().getCount() == 1 && ((LineasDB) lineas.getItemAtPosition(0)).getDescripcionLinea().equals("Línea 7"));
        busca.setText("Línea");
        Entorno.esperarHasta(() -> lineas.getAdapter().getCount() == 2);
        // Item click with a null view, position 0 and id 0, which starts the per-line map with the
        // line's description as extra.
        lineas.performItemClick(null, 0, 0);
        Intent aMapa = shadowOf(lista).getNextStartedActivity();
        assertEquals("Línea 7", aMapa.getStringExtra("abreviaturaLinea"));
        // The intent the list started is used to build the per-line map, so the map sees the same
        // extras.
        Robolectric.buildActivity(MapsV2PorLineaSoap.class, aMapa).setup();
        Entorno.esperarHasta(() -> conMarcadores(MapsV2PorLineaSoap.listaMonitorizacionLinea, 2));
        assertEquals(2, MapsV2PorLineaSoap.misBanderasSeleccionadas.size());

        // The live twin, through the lines picker (its second row).
        shadowOf(main).clearNextStartedActivities();
        ((ListView) main.findViewById(R.id.main_entradas)).performItemClick(null, 8, 8);
        ModulosBaseDatos selector = Robolectric.buildActivity(ModulosBaseDatos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView filas = selector.findViewById(R.id.recyclerView);
        // Waits for both rows of the lines picker to be laid out as child views.
        Entorno.esperarHasta(() -> filas.getChildCount() == 2);
        View segunda = filas.getChildAt(1);
        // The second row is tapped with a DOWN then an UP event 5 pixels inside its top-left
        // corner, delivered through the RecyclerView's touch dispatch rather than performClick.
        for (int accion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            filas.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, segunda.getX() + 5, segunda.getY() + 5, 0));
        }
        // Passing the selector's result back to main makes main start MapsV2PorLinea, which is
        // taken as the next started activity.
        volver(main, selector);
        MapsV2PorLinea porLinea = Robolectric.buildActivity(MapsV2PorLinea.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Entorno.esperarHasta(() -> conMarcadores(MapsV2PorLinea.listaMonitorizacionLinea, 1));
        assertEquals("103", MapsV2PorLinea.listaMonitorizacionLinea.get(0).getIdVehiculo());
        // A unit from a Firebase frame has no battery level; its window opens all the same.
        TextView bateria = tocarMarcador(porLinea, MapsV2PorLinea.listaMonitorizacionLinea.get(0).getIdmarker(), R.id.moni_detalle_bateria);
        // The battery view is hidden, yet the dialog still shows the line, "Línea 9".
        assertEquals(View.GONE, bateria.getVisibility());
        assertEquals("Línea 9", linea(bateria, R.id.moni_detalle_linea));
    }

    @Test
    public void seguimiento() throws Exception {
        MapaSeguimiento vivo = abrir(9, MapaSeguimiento.class);
        Entorno.esperarHasta(() -> conMarcadores(MapaSeguimiento.listaMonitorizacion, 3));
        // Keeps the first marker id; after the refresh the wait requires a different id at that
        // position, which shows the markers were rebuilt.
        String primero = MapaSeguimiento.listaMonitorizacion.get(0).getIdmarker();
        vivo.findViewById(R.id.seguimiento_actualizarMapa).performClick();
        Entorno.esperarHasta(() -> conMarcadores(MapaSeguimiento.listaMonitorizacion, 3)
                && !primero.equals(MapaSeguimiento.listaMonitorizacion.get(0).getIdmarker()));
        TextView estado = tocarMarcador(vivo, MapaSeguimiento.listaMonitorizacion.get(1).getIdmarker(), R.id.Estado);
        assertEquals("Atrasado", estado.getText().toString());
        assertEquals("Línea 7", linea(estado, R.id.Linea));
        buscar(vivo, R.id.seguimiento_buscarEnMapa, -34.6062);

        MapaSeguimientoSoap soap = abrir(10, MapaSeguimientoSoap.class);
        Entorno.esperarHasta(() -> conMarcadores(MapaSeguimientoSoap.listaMonitorizacion, 4));
        assertEquals("103", tocarMarcador(soap, MapaSeguimientoSoap.listaMonitorizacion.get(2).getIdmarker(), R.id.moni_detalle_nombre).getText().toString());
        buscar(soap, R.id.seguimiento_buscarEnMapa, -34.6062);
        // The second search on the same map must land on the same latitude as the first.
        buscar(soap, R.id.seguimiento_buscarEnMapa, -34.6062);
    }

    @Test
    public void sinDatosOInconsistentesSeVuelve() throws Exception {
        String sinDatos = main.getString(R.string.validar_mensajeSinDatos);
        // Company 13 has an empty node, company 99 none.
        for (String empresa : new String[]{"13", "99"}) {
            // Changes the company before opening the map, so the map loads that company's data.
            Manager.insertarCodigoEmpresa(p, empresa);
            MapsV2 mapa = abrir(5, MapsV2.class);
            Entorno.esperarHasta(() -> sinDatos.equals(ShadowToast.getTextOfLatestToast()));
            // After the no-data toast the map must start MainActivity.
            assertEquals(MainActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
            // Without the reset, the previous round's toast would already match and the next wait
            // would pass at once.
            ShadowToast.reset();
        }
        // A unit on another vehicle than the one the synchronisation associated forces a new sync.
        Manager.insertarCodigoEmpresa(p, "12");
        // Stores the association "1002;103" before opening the map again.
        p.insertarVehiculoAsociadoPorPersona("1002;103");
        abrir(5, MapsV2.class);
        String resincronizar = main.getString(R.string.message_debe_sincronizar_por_inconsistencia);
        Entorno.esperarHasta(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && resincronizar.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // Last sync time must be at least 7 days old: 7*24*3600*1000 = 604,800,000 ms, computed as
        // long.
        assertTrue(System.currentTimeMillis() - p.recuperarFechaHoraUltimaSincronizacion() >= 7L * 24 * 3600 * 1000);
    }

    /**
     * Clicks the menu row at position entrada with id entrada, asserts the started class and
     * builds that activity through setup (create, start, resume, visible).
     */
    private <T extends Activity> T abrir(int entrada, Class<T> clase) {
        shadowOf(main).clearNextStartedActivities();
        ((ListView) main.findViewById(R.id.main_entradas)).performItemClick(null, entrada, entrada);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The screen that the button starts for a result. */
    private static <T extends Activity> T hija(Activity pantalla, int boton, Class<T> clase) {
        shadowOf(pantalla).clearNextStartedActivities();
        pantalla.findViewById(boton).performClick();
        ActivityController<T> hija = Robolectric.buildActivity(clase, shadowOf(pantalla).getNextStartedActivity());
        // The calling activity is set before setup, so the child already has a caller during
        // onCreate, as for a start for result.
        shadowOf(hija.get()).setCallingActivity(pantalla.getComponentName());
        return hija.setup().get();
    }

    private static void volver(Activity pantalla, Activity hija) {
        // receiveResult finds the request code through the child's starting intent and delivers
        // the child's result code and data to the parent's onActivityResult.
        shadowOf(pantalla).receiveResult(hija.getIntent(), shadowOf(hija).getResultCode(), shadowOf(hija).getResultIntent());
    }

    /**
     * Any row with a null or empty marker id makes this false whatever the size; an empty list
     * with cuantas 0 gives true.
     */
    private static boolean conMarcadores(List<MonitorizacionGrilla> filas, int cuantas) {
        for (MonitorizacionGrilla f : filas) {
            if (f.getIdmarker() == null || f.getIdmarker().isEmpty()) return false;
        }
        return filas.size() == cuantas;
    }

    /** Searches from the map, picks the first unit and checks the camera's latitude. */
    private static void buscar(Activity mapa, int boton, double latitud) throws Exception {
        BusquedaEnMapa busqueda = hija(mapa, boton, BusquedaEnMapa.class);
        ((ListView) busqueda.findViewById(R.id.busqueda_lista)).performItemClick(null, 0, 0);
        volver(mapa, busqueda);
        // latbuscar is read by reflection and compared within 1e-6.
        assertEquals(latitud, (double) campo(mapa, "latbuscar"), 1e-6);
    }

    /** Taps the marker with this id and returns a view of the dialog it shows. */
    private static TextView tocarMarcador(FragmentActivity mapa, String id, int vista) throws Exception {
        // The map's click listener is read from GoogleMap's private field and called with a new
        // Marker carrying the id, so no real tap is needed.
        Field escucha = GoogleMap.class.getDeclaredField("onMarkerClickListener");
        escucha.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) escucha.get(campo(mapa, "MAP"))).onMarkerClick(new Marker(id, null));
        // Runs the pending fragment transaction so that the dialog tagged "tagAlerta" is added
        // before the lookup.
        mapa.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) mapa.getSupportFragmentManager().findFragmentByTag("tagAlerta")).getDialog().findViewById(vista);
    }

    /** The text of another view of the same dialog. */
    private static String linea(View enDialogo, int vista) {
        // Goes through the root view, so any view of the same dialog can be reached from one of
        // its children.
        return ((TextView) enDialogo.getRootView().findViewById(vista)).getText().toString();
    }

    private static Object campo(Object pantalla, String nombre) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = pantalla.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(pantalla);
    }

    /** Ticks the filter tree row showing this text. */
    private static boolean marcar(View v, String texto) {
        // Depth-first search; a view that is not a ViewGroup never matches.
        if (!(v instanceof ViewGroup)) return false;
        ViewGroup g = (ViewGroup) v;
        View ultima = g.getChildAt(g.getChildCount() - 1);
        // A row matches when its first child is a CheckBox and its last child is a TextView whose
        // text equals texto exactly; the result is whatever performClick returns.
        if (g.getChildAt(0) instanceof CheckBox && ultima instanceof TextView && texto.equals(((TextView) ultima).getText().toString())) {
            return g.getChildAt(0).performClick();
        }
        for (int i = 0; i < g.getChildCount(); i++) {
            if (marcar(g.getChildAt(i), texto)) return true;
        }
        return false;
    }
}
