/*
 * Builds three or four NumberPicker wheels in a horizontal row, with every numeric wheel padded to
 * two digits. It converts between a 0-to-23 hour and the pair of a 1-to-12 wheel plus an a.m./p.m.
 * wheel, both when setting the starting hour and when reading it back. Minutes and seconds pass
 * through unchanged within 0 to 59.
 */
package com.lorverio.smartmovepro2.clases.MyTimePickerDialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Hour, minute and second wheels side by side. In 12-hour mode the hour wheel runs 1 to 12 and a
 * fourth wheel picks a.m. or p.m.; the hour read back is always 0 to 23.
 */
public class TimePicker extends LinearLayout {

    private NumberPicker npHora, npMinuto, npSegundo, npAmPm;
    /**
     * Fixed at construction. It decides whether npAmPm exists, so getCurrentHour tests it before
     * touching that wheel, which is null in 24-hour mode.
     */
    private boolean is24HourView;

    public TimePicker(Context context, int hour, int minute, int seconds, boolean is24HourView) {
        super(context);
        this.is24HourView = is24HourView;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        NumberPicker.Formatter dosDigitos = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single digits, so 5 shows as 05.
                return String.format(Locale.getDefault(), "%02d", value);
            }
        };

        npHora = new NumberPicker(context);
        if (is24HourView) {
            npHora.setMinValue(0);
            npHora.setMaxValue(23);
            npHora.setValue(hour);
        } else {
            npHora.setMinValue(1);
            npHora.setMaxValue(12);
            // Example: hour 0 shows 12, hour 13 shows 1, and hour 12 shows 12. The a.m./p.m. wheel
            // below tells 0 and 12 apart.
            npHora.setValue(hour % 12 == 0 ? 12 : hour % 12);
        }
        npHora.setFormatter(dosDigitos);
        addView(npHora);

        npMinuto = new NumberPicker(context);
        npMinuto.setMinValue(0);
        npMinuto.setMaxValue(59);
        npMinuto.setValue(minute);
        npMinuto.setFormatter(dosDigitos);
        addView(npMinuto);

        npSegundo = new NumberPicker(context);
        npSegundo.setMinValue(0);
        npSegundo.setMaxValue(59);
        npSegundo.setValue(seconds);
        npSegundo.setFormatter(dosDigitos);
        addView(npSegundo);

        if (!is24HourView) {
            npAmPm = new NumberPicker(context);
            npAmPm.setMinValue(0);
            npAmPm.setMaxValue(1);
            npAmPm.setDisplayedValues(new String[]{"a.m.", "p.m."});
            // Hours 0 to 11 select a.m.; hours 12 to 23 select p.m.
            npAmPm.setValue(hour < 12 ? 0 : 1);
            addView(npAmPm);
        }
    }

    public int getCurrentHour() {
        if (is24HourView) {
            return npHora.getValue();
        }
        // Example: 12 with a.m. gives 12 % 12 + 0 = 0. 12 with p.m. gives 0 + 12 = 12. 3 with p.m.
        // gives 3 + 12 = 15.
        return npHora.getValue() % 12 + 12 * npAmPm.getValue();
    }

    public int getCurrentMinute() {
        return npMinuto.getValue();
    }

    public int getCurrentSeconds() {
        return npSegundo.getValue();
    }
}
