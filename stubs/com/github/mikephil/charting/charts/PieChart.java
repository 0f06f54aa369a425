// Stand-in for MPAndroidChart 2.x's PieChart (not served by the registry): a plain View that keeps
// its PieData and draws one slice per entry (share of the total), with an optional hole, the
// values (as percentages if asked) and a legend; a tap selects a slice and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends Chart {
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    // where the last onDraw put the pie, for taps
    private float centerX, centerY, radius, innerRadius;
    private float[] sliceEnds = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float degrees) {
        rotationAngle = degrees;
    }

    public void setRotationEnabled(boolean enabled) {
        // Only stored: nothing in this stub reads the flag, so a drag never turns the pie, whereas
        // in the library's PieChart this setting decides whether dragging rotates the chart.
        rotationEnabled = enabled;
    }

    private List<Entry> entries() {
        return data != null && data.getDataSet() != null ? data.getDataSet().getEntries() : null;
    }

    private float total(List<Entry> entries) {
        float total = 0;
        for (Entry e : entries) total += Math.abs(e.getVal());
        return total;
    }

    @Override
    protected int legendCount() {
        List<Entry> entries = entries();
        return entries == null ? 0 : Math.min(entries.size(), data.getXVals() == null ? 0 : data.getXVals().size());
    }

    @Override
    protected String legendLabel(int i) {
        return String.valueOf(data.getXVals().get(i));
    }

    @Override
    protected int legendColor(int i) {
        return data.getDataSet().getColor(i);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        List<Entry> entries = entries();
        sliceEnds = new float[0];
        if (entries == null || entries.isEmpty() || total(entries) <= 0) return;
        PieDataSet set = data.getDataSet();
        float total = total(entries);
        float shift = set.getSelectionShift() * density;
        radius = Math.min(area.width(), area.height()) / 2 - shift;
        if (radius <= 0) return;
        centerX = area.centerX();
        centerY = area.centerY();
        innerRadius = drawHole ? radius * holeRadius / 100f : 0f;
        sliceEnds = new float[entries.size()];
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phaseY;
            sliceEnds[i] = angle + sweep - rotationAngle;
            float gap = Math.min(set.getSliceSpace(), sweep / 2);
            double mid = Math.toRadians(angle + sweep / 2);
            float dx = 0, dy = 0;
            if (isHighlighted(entries.get(i).getXIndex(), 0)) {
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            float cx = centerX + dx, cy = centerY + dy;
            Path path = new Path();
            path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle + gap / 2, sweep - gap);
            if (innerRadius > 0) {
                path.arcTo(new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius),
                        angle + sweep - gap / 2, -(sweep - gap));
            } else {
                path.lineTo(cx, cy);
            }
            path.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            angle += sweep;
        }
        if (drawHole) {
            float outer = radius * transparentCircleRadius / 100f;
            if (outer > innerRadius) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outer - innerRadius);
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(centerX, centerY, (outer + innerRadius) / 2, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (!holeTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, innerRadius, paint);
            }
        }
        drawValues(canvas, entries, total);
    }

    private void drawValues(Canvas canvas, List<Entry> entries, float total) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, data.getValueTextSize(),
                getResources().getDisplayMetrics()));
        paint.setColor(data.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        DecimalFormat plain = new DecimalFormat("#,##0.0");
        float at = innerRadius > 0 ? (radius + innerRadius) / 2 : radius * 0.6f;
        float start = 0;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            if (usePercentValues) value = Math.abs(value) / total * 100f;
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : plain.format(value);
            double mid = Math.toRadians(rotationAngle + (start + sliceEnds[i]) / 2);
            canvas.drawText(text, centerX + (float) Math.cos(mid) * at,
                    centerY + (float) Math.sin(mid) * at - (paint.ascent() + paint.descent()) / 2, paint);
            start = sliceEnds[i];
        }
    }

    /** The slice under (x, y), or -1 off the pie or in the hole. */
    private int sliceAt(float x, float y) {
        double dx = x - centerX, dy = y - centerY;
        double distance = Math.hypot(dx, dy);
        if (distance > radius || distance < innerRadius) return -1;
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        for (int i = 0; i < sliceEnds.length; i++) {
            if (angle < sliceEnds[i]) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = entries();
        if (entries == null) return super.onTouchEvent(event);
        // Every ACTION_UP is handled as a tap here, even one that ends a drag, and touch never
        // rotates the pie; the library's PieChart rotates under a drag when rotation is enabled
        // and selects a slice only on a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                highlightValues(null);
                if (listener != null) listener.onNothingSelected();
            } else {
                Entry e = entries.get(index);
                Highlight h = new Highlight(e.getXIndex(), 0);
                highlightValues(new Highlight[]{h});
                if (listener != null) listener.onValueSelected(e, 0, h);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
