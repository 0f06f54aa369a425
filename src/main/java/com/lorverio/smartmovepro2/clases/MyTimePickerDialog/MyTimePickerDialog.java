/*
 * Wraps an AlertDialog around the seconds-capable TimePicker. The constructor builds the picker
 * from the starting time and attaches the positive button, and show() only displays that finished
 * dialog. The listener receives the picker itself plus its hour, minute and second at the moment
 * of the tap.
 */
package com.lorverio.smartmovepro2.clases.MyTimePickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorverio.smartmovepro2.R;

/**
 * Time dialog with seconds: a TimePicker with hour, minute and second wheels. Aceptar hands the
 * chosen time to the listener; backing out leaves it uncalled.
 */
public class MyTimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * Built in the constructor, so show() never finds it unset.
     */
    private AlertDialog dialogo;

    public MyTimePickerDialog(Context context, final OnTimeSetListener callBack, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        // Final so the button's anonymous handler can read the wheels when it is tapped.
        final TimePicker timePicker = new TimePicker(context, hourOfDay, minute, seconds, is24HourView);
        dialogo = new AlertDialog.Builder(context)
                .setView(timePicker)
                .setPositiveButton(context.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits a value still being typed into a wheel.
                        timePicker.clearFocus();
                        // A null listener is allowed: the button then only closes the dialog,
                        // which AlertDialog does after any button click.
                        if (callBack != null) {
                            callBack.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialogo.show();
    }
}
