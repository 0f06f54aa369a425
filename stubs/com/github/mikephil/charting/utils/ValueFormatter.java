// Stand-in for MPAndroidChart 2.x's ValueFormatter (not served by the registry): turns a value into
// the text drawn on the chart.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
