/*
 * Exercises the module screens under Robolectric: MainActivity entries and Modulos sub-menus lead
 * to ModulosBaseDatos local tables, ModulosSoap online lists, the picker flow and the two report
 * screens, CruceHorarioListado and InformeSabanaHoraria. Each test gets a MainActivity from
 * principal, which prepares Entorno and can register and wait for the sync. It then walks the
 * screens by taking each started Intent from shadowOf and building the next activity from it. A
 * RecyclerView has no rows in a test until lista measures and lays it out, so every row lookup and
 * tap goes through lista first. Assertions rest on toasts, through rechazo, and on row texts
 * flattened by textos.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The modules (local tables, online lists, pickers) and the two reports. */
@RunWith(RobolectricTestRunner.class)
public class ModulosTest {

    /** MainActivity, registered and synchronised or not registered. */
    private static MainActivity principal(boolean sincronizada) throws Exception {
        // Registering must happen before MainActivity is built so that it starts in the registered
        // state.
        SharedPreference p = Entorno.iniciar();
        if (sincronizada) Entorno.registrar(p);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity started during setup, so the next getNextStartedActivity in
        // a test sees only what its own tap starts.
        shadowOf(main).getNextStartedActivity();
        // Blocks until the sync has finished; before that, the local-table rows refuse to open, as
        // tablasLocalesConBusqueda checks.
        if (sincronizada) Entorno.esperarHasta(() -> Manager.recuperarSincronizado(p));
        return main;
    }

    /** Taps an entry of MainActivity or a row of a sub-menu and builds the screen it starts. */
    private static <T extends Activity> T abrir(Activity desde, int fila, Class<T> clase) {
        // MainActivity's entries are a ListView, where performItemClick works without layout;
        // sub-menu rows sit in a RecyclerView and need a real touch on a laid-out row.
        if (desde instanceof MainActivity) {
            ((ListView) desde.findViewById(R.id.main_entradas)).performItemClick(null, fila, fila);
        } else {
            tocar(lista(desde), fila);
        }
        // If the tap started nothing, getNextStartedActivity yields null and building fails, so
        // callers may only pass rows that open a screen.
        return Robolectric.buildActivity(clase, shadowOf(desde).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView lista(Activity a) {
        RecyclerView lista = a.findViewById(R.id.recyclerView);
        // A RecyclerView creates row views only after measure and layout; the 4000-pixel height
        // gives more rows a view than a phone-sized screen would.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        return lista;
    }

    private static void tocar(RecyclerView lista, int fila) {
        // findViewByPosition returns null for a row without a view, so fila must be a laid-out
        // row; the touch lands 5 pixels below the row's top and 10 from the left, inside it.
        int y = lista.getLayoutManager().findViewByPosition(fila).getTop() + 5;
        // A DOWN and then an UP at the same point, 50 ms apart, reach the list's touch handling as
        // a tap.
        lista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Waits for the list to hold this many rows and gives the texts it shows. */
    private static String filas(Activity a, int cantidad) throws Exception {
        // Rows arrive from background work, so this polls; lista runs again in each check so that
        // rows added since the last check get laid out.
        Entorno.esperarHasta(() -> lista(a).getAdapter() != null && lista(a).getAdapter().getItemCount() == cantidad);
        return textos(lista(a));
    }

    private static String textos(View v) {
        // Flattens the view tree depth-first, writing each TextView's text followed by "|". A row
        // showing "07:05" and then "08:00" gives "07:05|08:00|", the form
        // sabanaHorariaDeLineaYHorario matches. A view that is neither a TextView nor a group adds
        // nothing.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(textos(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Setting the text is enough to filter; callers then wait for the smaller row count with
     * filas.
     */
    private static void buscar(Activity a, String texto) {
        ((EditText) a.findViewById(R.id.inputSearch)).setText(texto);
    }

    /** The screen started nothing and showed this message. */
    private static void rechazo(Activity a, int mensaje) {
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(mensaje), ShadowToast.getTextOfLatestToast());
        // Clears the latest toast so that a later rechazo cannot pass on this message.
        ShadowToast.reset();
    }

    /** Opens the button's picker, searches (if asked), taps the first row and hands the result back. */
    private static Intent elegir(Activity origen, int boton, String busqueda) throws Exception {
        origen.findViewById(boton).performClick();
        // The button starts ModulosBaseDatos for a result; the request is kept so its answer can
        // be handed back to origen.
        ShadowActivity.IntentForResult pedido = shadowOf(origen).getNextStartedActivityForResult();
        ModulosBaseDatos selector = Robolectric.buildActivity(ModulosBaseDatos.class, pedido.intent).setup().get();
        if (busqueda != null) {
            buscar(selector, busqueda);
            // Waits until the search leaves exactly one row, so the tap on row 0 picks the row
            // that was searched for.
            filas(selector, 1);
        }
        tocar(lista(selector), 0);
        // Tapping a picker row must set the result and close the picker.
        assertTrue(selector.isFinishing());
        // Robolectric does not route the result by itself. receiveResult runs origen's result
        // handling with the picker's code and Intent, which is how the chosen values reach the
        // origin's fields.
        shadowOf(origen).receiveResult(pedido.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return shadowOf(selector).getResultIntent();
    }

    /** Sets a day of May and an hour (hh:00:00) with the date picker and MyTimePickerDialog. */
    private static void fijar(Activity a, int fecha, int hora, int anio, int dia, int horas) {
        a.findViewById(fecha).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 4 is May: updateDate(2024, 4, 6) sets 6 May
        // 2024.
        calendario.updateDate(anio, 4, dia);
        calendario.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted callbacks so the date reaches the screen before the hour dialog opens.
        ShadowLooper.idleMainLooper();
        a.findViewById(hora).performClick();
        AlertDialog reloj = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup ruedas = (ViewGroup) shadowOf(reloj).getView();
        // The dialog view's first three children are the wheels for hours, minutes and seconds.
        // The first gets horas and the others 0, so horas 9 gives 09:00:00.
        for (int i = 0; i < 3; i++) ((NumberPicker) ruedas.getChildAt(i)).setValue(i == 0 ? horas : 0);
        reloj.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The start always falls in 2024; only the end's year varies, which lets a test put the end in
     * 2099. After both times are set, the accept button is pressed.
     */
    private static void ventana(Activity a, int diaDesde, int horaDesde, int anioHasta, int diaHasta, int horaHasta) {
        fijar(a, R.id.cruce_tv_fecha_desde, R.id.cruce_tv_hora_desde, 2024, diaDesde, horaDesde);
        fijar(a, R.id.cruce_tv_fecha_hasta, R.id.cruce_tv_hora_hasta, anioHasta, diaHasta, horaHasta);
        a.findViewById(R.id.btn_aceptar_cruce).performClick();
    }

    @Test
    public void tablasLocalesConBusqueda() throws Exception {
        // Unregistered means never synced, so both the vehicles sub-menu's first row and the
        // members menu item must refuse with debe_sincronizar.
        MainActivity main = principal(false);
        tocar(lista(abrir(main, 2, Modulos.class)), 0);
        rechazo(main, R.string.debe_sincronizar);
        shadowOf(main).clickMenuItem(R.id.miembros);
        rechazo(main, R.string.debe_sincronizar);

        // Each case gives the main entry, the sub-menu row, the full row count, the search text,
        // the rows left and a text among them. The first opens entry 2 and then row 0, expects 3
        // rows, searches "ad456" and expects one row showing "AD456FG", so the search does not
        // depend on letter case.
        main = principal(true);
        // entry, sub-menu row, rows, search, rows found, a text of them
        Object[][] casos = {{2, 0, 3, "ad456", 1, "AD456FG"}, {2, 1, 3, "1002", 1, "1155550202"},
                {3, 0, 2, "l9", 1, "Línea 9"}, {3, 1, 3, "norte", 2, "Barrio Norte - Centro"}};
        for (Object[] c : casos) {
            ModulosBaseDatos tabla = abrir(abrir(main, (int) c[0], Modulos.class), (int) c[1], ModulosBaseDatos.class);
            // Waits for the full table before searching, so that the later count measures the
            // filter rather than a partial load.
            filas(tabla, (int) c[2]);
            buscar(tabla, (String) c[3]);
            assertTrue(filas(tabla, (int) c[4]).contains((String) c[5]));
        }
        shadowOf(main).clickMenuItem(R.id.miembros);
        // The members menu item starts ModulosBaseDatos directly, with no sub-menu in between.
        ModulosBaseDatos personas = Robolectric.buildActivity(ModulosBaseDatos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        filas(personas, 3);
        buscar(personas, "romero");
        assertTrue(filas(personas, 1).contains("Marta"));
    }

    @Test
    public void listasEnLineaYRefrescoDeLaGrilla() throws Exception {
        MainActivity main = principal(true);
        // Online lists are reached three ways: row 2 of the vehicles sub-menu, entry 19 and, for
        // the grid, entry 4.
        assertTrue(filas(abrir(abrir(main, 2, Modulos.class), 2, ModulosSoap.class), 3).contains("1002"));
        assertTrue(filas(abrir(main, 19, ModulosSoap.class), 2).contains("Ramal Sur"));
        ModulosSoap grilla = abrir(main, 4, ModulosSoap.class);
        assertTrue(filas(grilla, 4).contains("Atrasado"));
        // Keeps the adapter so that a refresh can be detected by the list receiving a new adapter
        // instance.
        RecyclerView.Adapter<?> primera = lista(grilla).getAdapter();
        // Without the phone permission the tap asks for it; the grant repeats the tap.
        grilla.findViewById(R.id.Botonactualizar).performClick();
        // Without the permission, the tap requests READ_PHONE_STATE under Util.PERMISO_ESTADO_TEL
        // instead of refreshing.
        assertEquals(Util.PERMISO_ESTADO_TEL, shadowOf(grilla).getLastRequestedPermission().requestCode);
        shadowOf(grilla).clearNextStartedActivities();
        // Robolectric does not call back by itself: granting in the shadow application and then
        // calling onRequestPermissionsResult mimics the user accepting, which repeats the refresh.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        grilla.onRequestPermissionsResult(Util.PERMISO_ESTADO_TEL, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Entorno.esperarHasta(() -> lista(grilla).getAdapter() != primera);
        assertTrue(filas(grilla, 4).contains("Atrasado"));
        // A second refresh right away is refused.
        RecyclerView.Adapter<?> segunda = lista(grilla).getAdapter();
        grilla.findViewById(R.id.Botonactualizar).performClick();
        rechazo(grilla, R.string.espere_momento_actualizar);
        // After the refused tap the list still holds the same adapter instance, so no reload
        // happened.
        assertEquals(segunda, lista(grilla).getAdapter());
    }

    @Test
    public void grillaVaciaYSinConexion() throws Exception {
        MainActivity main = principal(false);
        // Unregistered, the server finds no units: the grid says so and closes.
        ModulosSoap grilla = abrir(main, 4, ModulosSoap.class);
        // The grid closes itself once it finds nothing, so the test waits on isFinishing before
        // checking the toast.
        Entorno.esperarHasta(grilla::isFinishing);
        rechazo(grilla, R.string.no_hay_resultados);

        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // Empty capabilities on the active network make the app see no connection. The grid entry
        // and the online row of the vehicles sub-menu then refuse with verifique_conexion, while
        // the sub-menu itself still opens.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ((ListView) main.findViewById(R.id.main_entradas)).performItemClick(null, 4, 4);
        rechazo(main, R.string.verifique_conexion);
        tocar(lista(abrir(main, 2, Modulos.class)), 2);
        rechazo(main, R.string.verifique_conexion);
    }

    @Test
    public void losSelectoresDevuelvenLaFilaBuscada() throws Exception {
        SeleccionSabanaHoraria sabana = abrir(principal(true), 12, SeleccionSabanaHoraria.class);
        // The line picker returns descLinea and abrevLinea; searching "l9" leaves the single row
        // for "Línea 9", abbreviated L9.
        Intent linea = elegir(sabana, R.id.btn_linea_filtro, "l9");
        assertEquals("Línea 9|L9", linea.getStringExtra("descLinea") + "|" + linea.getStringExtra("abrevLinea"));
        Intent horario = elegir(sabana, R.id.btn_horario_filtro, "sáb");
        assertEquals("Sábado|SAB", horario.getStringExtra("descHorario") + "|" + horario.getStringExtra("abrevHorario"));
        // Both fields show the chosen descriptions only because elegir handed each result back to
        // the screen.
        assertEquals("Línea 9|Sábado|", textos(sabana.findViewById(R.id.et_sabana_linea)) + textos(sabana.findViewById(R.id.et_sabana_horario)));
    }

    @Test
    public void crucesDePuntosDePasoDeUnVehiculo() throws Exception {
        CruceHorarioMenu cruce = abrir(principal(true), 11, CruceHorarioMenu.class);
        // With no search, the picker takes its first row, vehicle 101.
        assertEquals("101", elegir(cruce, R.id.btn_vehiculo_filtro, null).getStringExtra("vehiculo"));
        // The window runs from 6 May 2024 09:00 to 12:00 the same day.
        ventana(cruce, 6, 9, 2024, 6, 12);
        Intent pedido = shadowOf(cruce).getNextStartedActivity();
        // The report request carries the vehicle and the start time as yyyy-MM-ddTHH:mm:ss, built
        // from the picker values: 2024, May, 6 and 9 give 2024-05-06T09:00:00.
        assertEquals("101 2024-05-06T09:00:00", pedido.getStringExtra("idVehiculo") + " " + pedido.getStringExtra("fechaHoraDesde"));
        ListView filas = Robolectric.buildActivity(CruceHorarioListado.class, pedido).setup().get().findViewById(R.id.lista_cruces_listado);
        // The listing loads in the background, so the test waits for an adapter before counting
        // three crossings.
        Entorno.esperarHasta(() -> filas.getAdapter() != null);
        assertEquals(3, filas.getAdapter().getCount());
        // Each crossing's state in its stored colour: on time, then early.
        String[][] estados = {{"EN HORARIO", "#4CAF50"}, {"ADELANTADO", "#2196F3"}};
        for (int i = 0; i < estados.length; i++) {
            // A null convertView makes the adapter build each row fresh.
            TextView estado = filas.getAdapter().getView(i, null, filas).findViewById(R.id.estado);
            assertEquals(estados[i][0], estado.getText().toString());
            assertEquals(Color.parseColor(estados[i][1]), estado.getCurrentTextColor());
        }
    }

    @Test
    public void sabanaHorariaDeLineaYHorario() throws Exception {
        SeleccionSabanaHoraria sabana = abrir(principal(true), 12, SeleccionSabanaHoraria.class);
        // With no search, each picker takes its first row; the report's subtitle then shows their
        // abbreviations, "L7 / HAB".
        elegir(sabana, R.id.btn_linea_filtro, null);
        elegir(sabana, R.id.btn_horario_filtro, null);
        sabana.findViewById(R.id.btn_aceptar_filtro_sabana).performClick();
        InformeSabanaHoraria informe = Robolectric.buildActivity(InformeSabanaHoraria.class,
                shadowOf(sabana).getNextStartedActivity()).setup().get();
        assertEquals("L7 / HAB", ((Toolbar) informe.findViewById(R.id.miToolbar)).getSubtitle().toString());
        ListView filas = informe.findViewById(R.id.lista_sabana_horaria);
        Entorno.esperarHasta(() -> filas.getAdapter() != null);
        assertEquals(2, filas.getAdapter().getCount());
        // Row 1 must show 07:05 and 08:00 as consecutive texts.
        assertTrue(textos(filas.getAdapter().getView(1, null, filas)).contains("07:05|08:00|"));
    }

    @Test
    public void losInformesRechazanDatosIncompletosOVentanasMalas() throws Exception {
        // These checks need no synced data, so an unregistered MainActivity is used.
        MainActivity main = principal(false);
        CruceHorarioMenu cruce = abrir(main, 11, CruceHorarioMenu.class);
        ventana(cruce, 6, 9, 2024, 6, 12);
        // Without a vehicle, even a valid window is refused with valida_vehiculo_cruce.
        rechazo(cruce, R.string.valida_vehiculo_cruce);
        ((EditText) cruce.findViewById(R.id.cruce_et_coche)).setText("101");
        // Each of the next windows breaks one rule with its own message: an end in 2099, an end
        // before the start (12:00 back to 09:00), and a span from the 6th to the 8th of May.
        ventana(cruce, 6, 9, 2099, 6, 12);
        rechazo(cruce, R.string.valida_fecha_cruce1);
        ventana(cruce, 6, 12, 2024, 6, 9);
        rechazo(cruce, R.string.valida_fecha_cruce2);
        ventana(cruce, 6, 9, 2024, 8, 9);
        rechazo(cruce, R.string.valida_fecha_cruce3);

        SeleccionSabanaHoraria sabana = abrir(main, 12, SeleccionSabanaHoraria.class);
        sabana.findViewById(R.id.btn_aceptar_filtro_sabana).performClick();
        // An empty form, and then a form with only the line filled in, are both refused with
        // completar_lin_hor, so both the line and the schedule are required.
        rechazo(sabana, R.string.completar_lin_hor);
        ((EditText) sabana.findViewById(R.id.et_sabana_linea)).setText("Línea 7");
        sabana.findViewById(R.id.btn_aceptar_filtro_sabana).performClick();
        rechazo(sabana, R.string.completar_lin_hor);
    }
}
