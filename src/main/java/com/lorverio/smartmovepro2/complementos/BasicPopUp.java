/*
 * Builds and shows the dialog inside the constructor, so creating the object is its whole use and
 * nothing is kept afterwards. The app name serves as the title.
 */
package com.lorverio.smartmovepro2.complementos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lorverio.smartmovepro2.R;

/**
 * Shows a message over the activity in a dialog with a single Aceptar button. The context only
 * supplies the texts; the dialog itself needs the activity.
 */
public class BasicPopUp {

    public BasicPopUp(String mensaje, Activity activity, Context context) {
        AlertDialog.Builder creador = new AlertDialog.Builder(activity);
        creador.setTitle(context.getResources().getString(R.string.app_name));
        creador.setMessage(mensaje);
        // A null listener still shows the button. Tapping it just closes the dialog, as
        // AlertDialog closes after any button.
        creador.setPositiveButton(context.getResources().getString(R.string.aceptar), null);
        creador.show();
    }
}
