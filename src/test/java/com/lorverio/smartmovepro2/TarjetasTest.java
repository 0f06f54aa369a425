/*
 * Drives the home screen end to end under Robolectric: seeds the cards database with four cards,
 * builds MainActivity and checks its RecyclerView, confirms a card and reads the frames
 * ServidorUdp received, then swipes a card away and brings it back through MyReceiver, Mensaje's
 * dialog and a second MainActivity. Each step waits on or asserts the state the previous one left.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Mensaje;
import com.lorverio.smartmovepro2.clases.MyReceiver;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import servidores.ServidorUdp;

/**
 * The 3000dp-tall screen lets the RecyclerView lay out every card at once; it only creates child
 * views for items on screen, so getChildCount and getChildAt would otherwise miss cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TarjetasTest {

    @Test
    public void elInicioMuestraLasTarjetas() throws Exception {
        SharedPreference p = Entorno.iniciar();
        Entorno.registrar(p);
        Application app = RuntimeEnvironment.getApplication();
        SqliteHelper.inicializarPathTarjetas(app);
        SqliteHelper bd = new SqliteHelper(app, SqliteHelper.DB_PATH_TARJETAS);
        // The welcome card as registration stores it, two charts and a card to confirm.
        int bienvenida = Manager.insertarTarjetas(bd, new Tarjeta(15, 1, "#3399cc", 1, "", "", "", "slide7", "Bienvenida"));
        Manager.insertarTarjetas(bd, new Tarjeta(8, 1, "#ffffff", "", "", 1, "", "", "", "Ventas;30;Costos;70"));
        Manager.insertarTarjetas(bd, new Tarjeta(10, 1, "#ffffff", "", "", 1, "", "", "", "30;0;Ene/70;1;Feb"));
        Manager.insertarTarjetas(bd, new Tarjeta(12, 1, "#ffffff", "¿Recibido?", "$1001|0|0|0|MSG|0|0|55|7;151226;120000", 0, 0, "", 1, ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = main.findViewById(R.id.main_tarjetas);
        // The start's synchronisation adds the company's two cards, newest first.
        Entorno.esperarHasta(() -> lista.getChildCount() == 7);
        // Children 3 to 6 are the seeded cards, newest first: the card to confirm, the bar chart,
        // the pie chart and the welcome card. Charts draw their texts on a canvas rather than in
        // TextViews, so textos lists none of them and dibujado reads them instead.
        assertEquals(List.of("-00:01:30", "Plaza Los Pinos", "14:20", "Recuerde sincronizar las tablas de la empresa una vez por semana.",
                "¿Recibido?", "Confirmar", "Bienvenida"), textos(lista));
        // The x labels Ene and Feb come from the bar card's "30;0;Ene/70;1;Feb"; containsAll
        // tolerates the drawn values and legend beside them.
        assertTrue(dibujado(lista.getChildAt(4).findViewById(R.id.chartBarra)).containsAll(List.of("Ene", "Feb")));
        assertTrue(dibujado(lista.getChildAt(5).findViewById(R.id.chart)).containsAll(List.of("Ventas", "Costos")));
        assertNotNull(((ImageView) lista.getChildAt(6).findViewById(R.id.iv_imagenes)).getDrawable());

        // Confirming marks the card to send; the UDP service sends its reception and confirmation.
        ServiceController<ServicioTramasUDP> udp = Robolectric.buildService(ServicioTramasUDP.class).create();
        // ServidorUdp.recibidas() may already hold frames from other tests, so only those after
        // index antes are checked.
        int antes = ServidorUdp.recibidas().size();
        lista.getChildAt(3).findViewById(R.id.btn_confirmacion).performClick();
        Entorno.esperarHasta(() -> textos(lista).contains("Enviando confirmación..."));
        // The service is created but never given a start command; the test relies on this
        // broadcast to make it send the queued frames.
        app.sendBroadcast(new Intent(Util.BROADCAST_ACTION_ENVIAR_TRAMAS));
        Entorno.esperarHasta(() -> textos(lista).contains("Leído"));
        udp.destroy();
        String tramas = String.join("\n", ServidorUdp.recibidas().subList(antes, ServidorUdp.recibidas().size()));
        // (?s) lets .* cross the newlines that join the frames. The reception frame must repeat
        // this card's 151226 and 120000, while the confirmation frame may carry any six-digit
        // pair.
        assertTrue(tramas, tramas.contains("$7|1001|151226|120000|MSK|55|")
                && tramas.matches("(?s).*\\$7\\|1001\\|\\d{6}\\|\\d{6}\\|MSL\\|55\\|.*"));

        // Swiping dismisses a card; its alarm shows it again, and the notice opens the home with it.
        deslizar(lista, lista.getChildAt(6));
        assertEquals(6, lista.getChildCount());
        // codT carries the value insertarTarjetas returned for the welcome card, so the receiver
        // acts on the card just swiped away.
        app.sendBroadcast(new Intent(app, MyReceiver.class).putExtra("codT", bienvenida));
        shadowOf(Looper.getMainLooper()).idle();
        Mensaje mensaje = Robolectric.buildActivity(Mensaje.class).setup().get();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nueva tarjeta desea verla?", shadowOf(aviso).getMessage());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity otra = Robolectric.buildActivity(MainActivity.class, shadowOf(mensaje).getNextStartedActivity()).setup().get();
        RecyclerView otraLista = otra.findViewById(R.id.main_tarjetas);
        Entorno.esperarHasta(() -> otraLista.getChildCount() == 7);
        assertTrue(textos(otraLista).contains("Bienvenida"));
    }

    /**
     * Presses at x 10 on the row's middle, moves right in 60px steps from 70 to 670 and lifts
     * there; event times are t + x/6 with integer division, so x 70 is t+11 and x 670 is t+111.
     * Idling two seconds lets the swipe animation and removal finish.
     */
    private static void deslizar(RecyclerView lista, View fila) {
        float y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 70; x <= 670; x += 60) {
            lista.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 6, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 670, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The texts a chart draws. */
    private static List<String> dibujado(View grafico) {
        // The bitmap takes the chart's laid-out size; createBitmap throws for a zero width or
        // height, so the chart must already be laid out.
        Canvas lienzo = new Canvas(Bitmap.createBitmap(grafico.getWidth(), grafico.getHeight(), Bitmap.Config.ARGB_8888));
        grafico.draw(lienzo);
        ShadowCanvas sombra = shadowOf(lienzo);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < sombra.getTextHistoryCount(); i++) {
            textos.add(sombra.getDrawnTextEvent(i).text);
        }
        return textos;
    }

    /**
     * Collects depth first, a view's own text before its children's. Only a TextView's own
     * visibility is checked, so children of a hidden ViewGroup are still visited.
     */
    private static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE) {
            textos.add(((TextView) vista).getText().toString());
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return textos;
    }
}
