// Stand-in for MPAndroidChart 2.x's PercentFormatter (not served by the registry): writes a value
// with one decimal and a percent sign.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("#,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
