// Stand-in for MPAndroidChart 2.x's BarChart (not served by the registry): a plain View that keeps
// its BarData and draws, for each x index, one bar per data set scaled to the largest value, with
// the values above the bars, the x labels below and a legend of the data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends Chart {
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    private List<BarDataSet> sets() {
        return data != null ? data.getDataSets() : null;
    }

    @Override
    protected int legendCount() {
        return sets() == null ? 0 : sets().size();
    }

    @Override
    protected String legendLabel(int i) {
        return String.valueOf(sets().get(i).getLabel());
    }

    @Override
    protected int legendColor(int i) {
        return sets().get(i).getColor(0);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<BarDataSet> sets = sets();
        if (sets == null || sets.isEmpty()) return;
        List<String> xVals = data.getXVals();
        int slots = xVals != null ? xVals.size() : 0;
        float max = 0, min = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                slots = Math.max(slots, e.getXIndex() + 1);
                max = Math.max(max, e.getVal());
                min = Math.min(min, e.getVal());
            }
        }
        if (slots == 0) return;
        if (max == min) max = min + 1;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float line = paint.getFontSpacing();
        float top = area.top + line, bottom = area.bottom - line;
        float slot = area.width() / slots;
        // The bar width is fixed here at 80% of each x slot, split evenly among the data sets;
        // MPAndroidChart's BarChart takes its spacing from the data set's bar space and the data's
        // group space instead.
        float barWidth = slot * 0.8f / sets.size();
        float zeroY = bottom - (0 - min) / (max - min) * (bottom - top);
        DecimalFormat format = new DecimalFormat("#,##0.##");
        for (int s = 0; s < sets.size(); s++) {
            List<BarEntry> entries = sets.get(s).getEntries();
            int shown = (int) Math.ceil(entries.size() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = entries.get(i);
                float left = area.left + e.getXIndex() * slot + slot * 0.1f + s * barWidth;
                float y = zeroY - e.getVal() / (max - min) * (bottom - top) * phaseY;
                paint.setColor(sets.get(s).getColor(i));
                canvas.drawRect(left, Math.min(y, zeroY), left + barWidth, Math.max(y, zeroY), paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format.format(e.getVal()), left + barWidth / 2,
                        e.getVal() >= 0 ? y - paint.descent() : y - paint.ascent(), paint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(area.left, zeroY, area.right, zeroY, paint);
        paint.setColor(Color.BLACK);
        for (int j = 0; xVals != null && j < xVals.size(); j++) {
            canvas.drawText(String.valueOf(xVals.get(j)), area.left + (j + 0.5f) * slot,
                    area.bottom - paint.descent(), paint);
        }
    }
}
