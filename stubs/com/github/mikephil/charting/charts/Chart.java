// Stand-in for MPAndroidChart 2.x's chart base (not served by the registry): a plain View that holds
// the description, legend, selection listener, highlights and animation phase, lays out the legend
// and description, and leaves the data area to the subclass.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private final Legend legend = new Legend();
    /**
     * Starts empty, so no description is drawn until one is set; the library's 2.x chart shows the
     * default text "Description" instead.
     */
    private String description = "";
    protected OnChartValueSelectedListener listener;
    protected Highlight[] highlights;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Null (or empty) clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (highlights == null) return false;
        for (Highlight h : highlights) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) return true;
        }
        return false;
    }

    /** Grows the drawing from nothing: along x over durationX ms, along y over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationX);
        x.addUpdateListener(a -> { phaseX = (float) a.getAnimatedValue(); invalidate(); });
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationY);
        y.addUpdateListener(a -> { phaseY = (float) a.getAnimatedValue(); invalidate(); });
        x.start();
        y.start();
    }

    protected abstract int legendCount();

    protected abstract String legendLabel(int i);

    protected abstract int legendColor(int i);

    protected abstract void drawData(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(Color.BLACK);
        float line = paint.getFontSpacing();
        if (!description.isEmpty()) {
            canvas.drawText(description, area.right, area.bottom - paint.descent(), paint);
            area.bottom -= line;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        float box = 8 * density;
        int n = legendCount();
        if (n > 0 && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float width = 0;
            for (int i = 0; i < n; i++) width = Math.max(width, paint.measureText(legendLabel(i)));
            float left = area.right - width - box - 4 * density;
            float step = line + legend.getYEntrySpace() * density;
            float y = area.centerY() - step * n / 2 + line;
            for (int i = 0; i < n; i++, y += step) {
                drawLegendEntry(canvas, i, left, y, box);
            }
            area.right = left - legend.getXEntrySpace() * density;
        } else if (n > 0) {
            float x = area.left;
            for (int i = 0; i < n; i++) {
                drawLegendEntry(canvas, i, x, area.bottom - paint.descent(), box);
                x += box + 4 * density + paint.measureText(legendLabel(i)) + legend.getXEntrySpace() * density;
            }
            area.bottom -= line + legend.getYEntrySpace() * density;
        }
        if (area.width() > 0 && area.height() > 0) drawData(canvas, area);
    }

    private void drawLegendEntry(Canvas canvas, int i, float left, float baseline, float box) {
        paint.setColor(legendColor(i));
        canvas.drawRect(left, baseline - box, left + box, baseline, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(legendLabel(i), left + box + 4 * density, baseline, paint);
    }
}
