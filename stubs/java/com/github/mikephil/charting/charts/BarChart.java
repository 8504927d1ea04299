/**
 * Stand-in for MPAndroidChart's BarChart (not served by the registry): draws each entry as a
 * plain bar from 0 to its value, centred on its x and as wide as BarData's bar width, with the
 * value written above, on a zero line. setFitBars(true) widens the x range by half a bar on each
 * side so the outer bars are not cut off.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, RectF area) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        boolean any = false;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                any = true;
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (!any) {
            return;
        }
        float halfBar = data.getBarWidth() / 2f;
        if (fitBars) {
            minX -= halfBar;
            maxX += halfBar;
        }
        if (maxX - minX <= 0f) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        if (maxY - minY <= 0f) {
            maxY = minY + 1f;
        }
        // room for the value labels above the bars
        float top = area.top + textPaint.getTextSize() + dp(2);
        float xScale = area.width() / (maxX - minX);
        float yScale = (area.bottom - top) / (maxY - minY);
        float zeroY = area.bottom + minY * yScale;

        canvas.save();
        canvas.clipRect(area);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getEntries()) {
                float left = area.left + (e.getX() - halfBar - minX) * xScale;
                float right = area.left + (e.getX() + halfBar - minX) * xScale;
                float valueY = zeroY - e.getY() * yScale;
                shapePaint.setColor(set.getColor(i++));
                canvas.drawRect(left, Math.min(valueY, zeroY), right, Math.max(valueY, zeroY), shapePaint);
                canvas.drawText(format(e.getY()), (left + right) / 2f, Math.min(valueY, zeroY) - dp(2), textPaint);
            }
        }
        shapePaint.setColor(Color.GRAY);
        canvas.drawRect(area.left, zeroY - dp(0.5f), area.right, zeroY + dp(0.5f), shapePaint);
        canvas.restore();
    }
}
