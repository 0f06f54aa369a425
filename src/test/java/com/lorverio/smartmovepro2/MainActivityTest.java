/*
 * Checks MainActivity's menu as the launcher opens it, with no permissions granted. abrir confirms
 * that the launch intent resolves to MainActivity and that the start requests permissions, then
 * tocar taps a menu position and returns the activity it started. One test checks the labels; the
 * other walks positions 0 to 16 against the expected screens, then checks the extras of a few
 * entries and the dialog that entry 17 opens.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorverio.smartmovepro2.clases.Simple2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permission request is taken off the started-activity queue here, so the first tocar call
     * sees only its own tap.
     */
    private MainActivity abrir() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This confirms the manifest makes MainActivity the launcher.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The start asks for the permissions it lacks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    /**
     * This returns null when the tap started no activity, for example when an entry opens a dialog
     * or is not offered.
     */
    private Intent tocar(MainActivity activity, int posicion) {
        ListView lista = activity.findViewById(R.id.main_entradas);
        lista.performItemClick(null, posicion, posicion);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void elLanzadorMuestraLasEntradas() {
        ListView lista = abrir().findViewById(R.id.main_entradas);
        // The menu has 20 entries: 0 is "Registro", 18 "Sincronizar" and 19 "Banderas por ramal".
        assertEquals(20, lista.getAdapter().getCount());
        assertEquals("Registro", lista.getAdapter().getItem(0));
        assertEquals("Sincronizar", lista.getAdapter().getItem(18));
        assertEquals("Banderas por ramal", lista.getAdapter().getItem(19));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cadaEntradaAbreSuPantalla() throws Exception {
        // This only clears the singletons and starts the servers; with no registration and no
        // synchronisation, entry 8 offers nothing.
        Entorno.iniciar();
        MainActivity activity = abrir();
        // Array index i is the menu position i, and null marks the entry that must start no
        // activity.
        Class<?>[] pantallas = {RegistracionEmpresa.class, LineaParada.class, Modulos.class, Modulos.class,
                ModulosSoap.class, MapsV2.class, MapaMonitorizacion.class, ListaLineasParaMapa.class, null,
                MapaSeguimiento.class, MapaSeguimientoSoap.class, CruceHorarioMenu.class,
                SeleccionSabanaHoraria.class, InfoArriboParada.class, ListGeofence.class, ListUbicacion.class,
                GraficoTorta.class};
        // Positions 0 to 16 are checked here; 17 to 19 are handled after the loop.
        for (int i = 0; i < pantallas.length; i++) {
            Intent intent = tocar(activity, i);
            if (pantallas[i] == null) {
                // Without a synchronisation the lines picker is not offered.
                assertEquals(null, intent);
                continue;
            }
            assertNotNull("entrada " + i, intent);
            assertEquals(pantallas[i].getName(), intent.getComponent().getClassName());
        }
        // Entry 1 passes llamadadesde = 1 to its screen.
        assertEquals(1, tocar(activity, 1).getIntExtra("llamadadesde", 0));
        Intent vehiculos = tocar(activity, 2);
        List<Simple2> lista = (List<Simple2>) vehiculos.getSerializableExtra("lista");
        assertEquals("Equipos por vehículos", lista.get(2).getDescripcion());
        // Entry 4 opens ModulosSoap with the module name "Grilla".
        assertEquals("Grilla", tocar(activity, 4).getStringExtra("modulo"));
        // The lines sub-menu holds the two entries that ModulosBaseDatos gives back to it;
        // "Banderas por ramal" is an online list of its own, like the grid.
        assertEquals(2, ((List<?>) tocar(activity, 3).getSerializableExtra("lista")).size());
        Intent ramales = tocar(activity, 19);
        assertEquals(ModulosSoap.class.getName() + " Banderas por ramal",
                ramales.getComponent().getClassName() + " " + ramales.getStringExtra("modulo"));
        // Entry 17 starts no activity; it adds a fragment, which only appears once the pending
        // transactions have run.
        tocar(activity, 17);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("enviarmensaje"));
    }
}
