/*
 * Draws a circular progress indicator. It paints a filled disc sized to the view's width, then an
 * arc whose sweep follows a 0–100 progress value. Every constructor calls init, which builds the
 * two anti-aliased paints once. setProgress stores the value and invalidates the view so that draw
 * repaints with the new sweep.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressIndicatorView extends View {

    /**
     * Percentage that drives the arc sweep; at 0 the arc has no sweep.
     */
    private int progress = 0;
    private Paint borderPaint;
    private Paint progressPaint;

    public ProgressIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ProgressIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProgressIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FAFAFA"));
        borderPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#15A6D0"));
        progressPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        // Only the width is read, so the disc and the arc both assume a square view. With a width
        // of 101, integer division puts the centre and the radius at 50.
        canvas.drawCircle(width / 2, width / 2,  width / 2, borderPaint);
        RectF oval = new RectF(0,0,width,width);
        // The sweep starts at 3 o'clock (0°) and runs clockwise. For example, progress 25 gives
        // 360f*25/100 = 90°.
        canvas.drawArc(oval, 0, 360f * progress / 100, false, progressPaint);
    }

    public void setProgress( int progress) {
        this.progress = progress;
        invalidate();
    }
}
