/*
 * Draws LINES_COUNT vertical bars rising from the bottom edge at random heights, redrawn on a
 * timer while running. start posts a runnable that invalidates the view every FRAME_DELAY ms and
 * reposts itself while running is true; stop only clears the flag, so the loop ends after its next
 * tick. onMeasure splits the width into bars and gaps, and onDraw picks each bar's new height,
 * limiting how far it can jump from the last one, and draws short stubs when stopped.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenvitor.player.library.R;

import java.util.Random;

public class PlayAnimationView extends View {

    private int LINES_COUNT = 3;
    private float lineHeights[];
    private int FRAME_DELAY = 60; // 60 ms

    private boolean running;

    private Paint linePaint = new Paint();
    private float lineGap;
    private float lineWidth;
    private Handler handler = new Handler();
    private Random rand = new Random();

    public PlayAnimationView(Context context) {
        super(context);

        init();
    }

    public PlayAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Integer division comes first; for a width of 90, gap = 90/3 * 0.1 = 3 and lineWidth =
        // (90 - 6) / 3 = 28.
        lineGap = width / LINES_COUNT * 0.1f;
        lineWidth = (width - lineGap * (LINES_COUNT - 1)) / LINES_COUNT;
        linePaint.setStrokeWidth(lineWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        lineHeights = new float[LINES_COUNT];

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.an_social_preview_text_color));
    }

    public void start() {
        // Guard so repeated start calls do not chain extra frame loops.
        if (running) {
            return;
        }

        // Drops a frame still pending from an earlier run so only one loop posts at a time.
        handler.removeCallbacksAndMessages(null);
        running = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                invalidate();

                // After stop, the pending tick still invalidates once, which draws the short
                // stopped bars, and then stops reposting.
                if (running) {
                    handler.postDelayed(this, FRAME_DELAY);
                }
            }
        }, FRAME_DELAY);
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        for (int i = 0; i < LINES_COUNT; i++) {

            float realVal = rand.nextFloat() * (float) getHeight();

            float lastVal = lineHeights[i];
            float diff = realVal - lastVal;
            // Caps large jumps; with height 100, last 20 and new 80, the difference of 60 exceeds
            // 34, so the bar moves to 45 instead.
            if (Math.abs(diff) > getHeight() * 0.34f) {
                if (realVal > lastVal) {
                    realVal = lastVal + ((float) getHeight() * 0.25f);
                } else {
                    realVal = lastVal - ((float) getHeight() * 0.25f);
                }
            }

            lineHeights[i] = realVal;

            // The stored height is still updated, but a stopped view draws every bar at 5% of its
            // height.
            if (!running) {
                realVal = (float) getHeight() * 0.05f;
            }

            // Bar i is centred at i * (lineWidth + lineGap) + lineWidth / 2 and drawn upward from
            // the bottom edge by realVal.
            canvas.drawLine(i * lineWidth + lineWidth / 2f + i * lineGap, getHeight(), i * lineWidth + lineWidth / 2f + i * lineGap, getHeight() - realVal, linePaint);
        }
    }

    public void setColor(int color) {
        linePaint.setColor(color);
    }

}
