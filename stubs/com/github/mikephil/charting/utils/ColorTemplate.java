// Stand-in for MPAndroidChart 2.x's ColorTemplate (not served by the registry): a few ready colour
// palettes.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 230, 250), Color.rgb(255, 140, 160)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 130), Color.rgb(250, 150, 30), Color.rgb(245, 200, 90),
            Color.rgb(105, 200, 185), Color.rgb(45, 135, 110)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 225, 225), Color.rgb(150, 205, 205), Color.rgb(115, 185, 190),
            Color.rgb(120, 160, 170), Color.rgb(40, 105, 120)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 40, 95), Color.rgb(150, 60, 85), Color.rgb(135, 125, 80),
            Color.rgb(135, 150, 80), Color.rgb(175, 105, 70)};

    /** Android's holo light blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
