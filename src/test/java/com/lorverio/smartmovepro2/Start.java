/*
 * Opens the app as a launcher would and records what it shows. ServidorSoap and ServidorUdp start
 * on free ports and the server setting points at them. The launch Intent from the package manager
 * names the activity class, which is loaded by reflection and built. The decor view is laid out at
 * 1080 by 1920, its visible texts are printed, and it is drawn into a bitmap saved as PNG. Nothing
 * is asserted.
 */
package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.lorverio.smartmovepro2.Shared.SharedPreference;

import java.io.FileOutputStream;

import servidores.ServidorSoap;
import servidores.ServidorUdp;

/**
 * The app's start (README): starts the stand-in servers, opens the launcher activity as Android's launcher would, from the
 * manifest's launcher intent, prints what the screen shows and writes target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stand-in servers on loopback, and the server setting pointing at them.
        new SharedPreference(context);
        // The setting has the form host:soapPort:udpPort; iniciar(0) gives the port each server
        // got.
        SharedPreference.insertarServidor("127.0.0.1:" + ServidorSoap.iniciar(0) + ":" + ServidorUdp.iniciar(0));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs pending main-looper work so the first screen is complete before it is measured.
        ShadowLooper.idleMainLooper();
        View raiz = activity.getWindow().getDecorView().getRootView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        System.out.println("== " + activity.getTitle());
        imprimir(raiz);
        Bitmap imagen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the file even when compress fails.
        try (FileOutputStream salida = new FileOutputStream("target/start.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Captura: target/start.png");
    }

    private static void imprimir(View vista) {
        // An invisible or gone view is skipped together with all its children.
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView's own text prints before its children's, depth-first; EditText is a TextView,
        // so typed input prints as well.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("- " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
