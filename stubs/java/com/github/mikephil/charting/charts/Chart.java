/**
 * Stand-in for MPAndroidChart's Chart (not served by the registry): the base View of the charts.
 * It holds the data and the description, measures 200dp high when its height is not fixed, and
 * draws the description text in the bottom right corner, or a note when there is no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;

public abstract class Chart<T> extends View {

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private Description description;

    protected Chart(Context context) {
        super(context);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(11));
        shapePaint.setStyle(Paint.Style.FILL);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Null draws no description. */
    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    protected final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Draws the chart's data inside the given area. */
    protected abstract void drawData(Canvas canvas, T data, RectF area);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(200);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = dp(8);
        float textHeight = textPaint.getTextSize();
        RectF area = new RectF(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        if (data == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), textPaint);
            return;
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), area.right, area.bottom, textPaint);
            area.bottom -= textHeight + margin;
        }
        if (area.width() > 0 && area.height() > 0) {
            drawData(canvas, data, area);
        }
    }

    /** A value as text: whole numbers without decimals. */
    protected static String format(float value) {
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
