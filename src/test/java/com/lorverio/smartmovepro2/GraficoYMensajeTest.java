/*
 * Drives two main menu entries without a registration, with every permission granted. Entry 16
 * must start GraficoTorta, whose chart view has to be a visible PieChart. Entry 17 adds the
 * "enviarmensaje" dialog fragment; the test waits until its person spinner has been filled from
 * the server, then checks that accepting only shows a toast.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.lorverio.smartmovepro2.clases.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraficoYMensajeTest {

    @Test
    public void elGraficoYElMensajeDesdeElInicio() throws Exception {
        Entorno.iniciar();
        // Granting everything before the activity is built keeps the start from asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Util.PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entradas = main.findViewById(R.id.main_entradas);
        entradas.performItemClick(null, 16, 16);
        // The GraficoTorta screen is built from the intent that entry 16 started.
        GraficoTorta grafico = Robolectric.buildActivity(GraficoTorta.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(grafico.findViewById(R.id.chart) instanceof PieChart && grafico.findViewById(R.id.chart).isShown());

        // The message dialog fills its persons from the server; sending is still in development.
        entradas.performItemClick(null, 17, 17);
        // Running the pending transactions attaches the dialog fragment, so the tag lookup finds
        // it.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog dialogo = ((EnviarMensaje) main.getSupportFragmentManager().findFragmentByTag("enviarmensaje")).getDialog();
        Spinner personas = dialogo.findViewById(R.id.comboenviar);
        // The spinner gets its adapter only after the server answers, so the test waits for it.
        Entorno.esperarHasta(() -> personas.getAdapter() != null);
        // Three persons come back, and the first one reads surname, comma, first name.
        assertEquals(3, personas.getAdapter().getCount());
        assertEquals("Pérez, Ana", personas.getAdapter().getItem(0));
        dialogo.findViewById(R.id.aceptarenvio).performClick();
        // The accept button gives a toast rather than sending anything.
        assertEquals("Opción en desarrollo", ShadowToast.getTextOfLatestToast());
    }
}
