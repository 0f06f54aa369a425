// Stand-in for MPAndroidChart 2.x's PieDataSet (not served by the registry): the slices' values,
// the gap between slices and how far a selected slice moves out.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 12f;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice is moved out, in dp. */
    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
