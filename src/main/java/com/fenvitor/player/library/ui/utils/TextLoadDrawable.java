/*
 * Draws a text-shaped loading placeholder: as many bars as fit the canvas height, each one line
 * tall, with widths cycling through 80, 60 and 90 percent of the canvas width. Each bar gets its
 * own sweeping gradient, placed by the percent that LoadDrawableManager pushes through
 * updatePercent. Colors come from the manager and the bar height and spacing come from dimension
 * resources.
 */
package com.fenvitor.player.library.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenvitor.player.library.R;

public class TextLoadDrawable extends Drawable implements LoadDrawableManager.LoadDrawable {

    private static final String TAG = TextLoadDrawable.class.getSimpleName();

    private int percent = 0;

    private int lineHeight, lineSpace, backgroundColor, gradientColor;
    private int[] lineWidths = { 80, 60, 90 };

    private Paint paint = new Paint();


    public TextLoadDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.an_text_load_line_height);
        lineSpace = context.getResources().getDimensionPixelSize(R.dimen.an_text_load_line_space);
        backgroundColor = LoadDrawableManager.getInstance().getBackgroundColor();
        gradientColor = LoadDrawableManager.getInstance().getGradientColor();
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // Whole rows only: with a line height of 10, a spacing of 5 and a height of 50, 3 bars are
        // drawn, at tops 0, 15 and 30.
        int totalLines = canvas.getHeight() / (lineHeight + lineSpace);

        int top = 0;
        for (int i = 0; i < totalLines; i++) {
            drawLine(canvas, top, canvas.getWidth() * lineWidths[i % lineWidths.length] / 100, canvas.getWidth() / 4);
            top += lineHeight + lineSpace;
        }
    }


    private void drawLine(Canvas canvas, int top, int width, int gradWidth) {
        Rect rect = new Rect(0, top, width, top + lineHeight);

        // The gradient is a quarter of the canvas wide and its start moves from -gradWidth to
        // width plus gradWidth over one cycle, so the band crosses each bar fully. An 80-wide bar
        // on a 100-wide canvas has a 25-wide gradient, which at 50 percent runs from 40 to 65.
        paint.setShader(new LinearGradient(
                -gradWidth + percent * (width + 2 * gradWidth) / 100, 0,
                percent * (width + 2 * gradWidth) / 100, 0,
                new int[] { backgroundColor, gradientColor, backgroundColor },
                new float[] { 0, 0.5f, 1 },
                Shader.TileMode.CLAMP)
        );

        canvas.drawRect(rect, paint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void updatePercent(int percent) {
        this.percent = percent;
        invalidateSelf();
    }
}
