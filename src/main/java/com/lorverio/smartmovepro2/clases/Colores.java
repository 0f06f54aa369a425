/*
 * Supplies a fixed palette of thirteen colours, each packed into an int by Color.rgb with full
 * opacity.
 */
package com.lorverio.smartmovepro2.clases;

import android.graphics.Color;

/**
 * Clase que tiene colores usados por la aplicación.
 */

public class Colores {

    /**
     * Thirteen entries, indexes 0 to 12; a caller cycling through them has to wrap, so series 14
     * takes index 14 % 13 = 1, the second colour.
     */
    public final static int[] COLORES_GOOGLE = {
        Color.rgb(63, 81, 181),
        Color.rgb(255, 152, 0),
        Color.rgb(76, 175, 80),
        Color.rgb(220, 57, 18),
        Color.rgb(255, 235, 59),
        Color.rgb(156, 39, 176),
        Color.rgb(0, 188, 212),
        Color.rgb(233, 25, 99),
        Color.rgb(205, 220, 57),
        Color.rgb(255, 87, 34),
        Color.rgb(0, 150, 136),
        Color.rgb(103, 58, 183),
        Color.rgb(255, 193, 7)
    };
}
