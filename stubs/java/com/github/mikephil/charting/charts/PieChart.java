/**
 * Stand-in for MPAndroidChart's PieChart (not served by the registry): draws one plain slice per
 * entry, sized by its share of the total, labelled with the entry label and its value, or its
 * percentage of the total when setUsePercentValues(true).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws a full pie with no centre hole and no legend, unlike MPAndroidChart, which by default cuts
 * a hole in the middle and shows a legend.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, PieData data, RectF area) {
        PieDataSet set = data.getDataSet();
        if (set == null) {
            return;
        }
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.max(0f, e.getValue());
        }
        if (total <= 0f) {
            return;
        }
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = -90f;
        float[] mids = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.max(0f, entries.get(i).getValue()) / total;
            shapePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, shapePaint);
            mids[i] = start + sweep / 2f;
            start += sweep;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            if (e.getValue() <= 0f) {
                continue;
            }
            double angle = Math.toRadians(mids[i]);
            float x = cx + (float) Math.cos(angle) * radius * 0.6f;
            float y = cy + (float) Math.sin(angle) * radius * 0.6f;
            String value = usePercentValues ? format(100f * e.getValue() / total) + " %" : format(e.getValue());
            if (e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y, textPaint);
                y += textPaint.getTextSize();
            }
            canvas.drawText(value, x, y, textPaint);
        }
    }
}
