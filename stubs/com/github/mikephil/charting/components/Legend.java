// Stand-in for MPAndroidChart 2.x's Legend (not served by the registry): where the chart draws its
// colour keys and the space between them.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, RIGHT_OF_CHART }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Space between entries side by side, in dp. */
    public void setXEntrySpace(float dp) {
        // Kept as given in dp in this stub, unlike MPAndroidChart, which converts it to pixels and
        // returns pixels from the getter.
        xEntrySpace = dp;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Space between entries one above the other, in dp. */
    public void setYEntrySpace(float dp) {
        yEntrySpace = dp;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
