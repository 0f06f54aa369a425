// Stand-in for MPAndroidChart 2.x's DataSet (not served by the registry): a labelled list of
// entries and the colours they are drawn in, used in turn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};

    protected DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int[] colors) {
        // Null or an empty array keeps the current colours in this stub, whereas MPAndroidChart
        // replaces the list with the given colours.
        if (colors != null && colors.length > 0) this.colors = colors.clone();
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
