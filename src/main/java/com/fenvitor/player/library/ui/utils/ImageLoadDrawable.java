/*
 * Draws a loading placeholder: a rectangle filling the canvas with a lighter band that sweeps from
 * left to right. The sweep position is the percent that LoadDrawableManager pushes through
 * updatePercent, which stores it and calls invalidateSelf so draw runs again. Both colors are read
 * once from the manager when the drawable is built.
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

public class ImageLoadDrawable extends Drawable implements LoadDrawableManager.LoadDrawable {

    private static final String TAG = ImageLoadDrawable.class.getSimpleName();

    private int percent = 0;
    private Paint paint = new Paint();
    private int backgroundColor, gradientColor;


    public ImageLoadDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
        backgroundColor = LoadDrawableManager.getInstance().getBackgroundColor();
        gradientColor = LoadDrawableManager.getInstance().getGradientColor();
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The gradient is as wide as the canvas and its start moves from -width at 0 percent to 2
        // times width at 100, so the band enters from the left and leaves fully on the right;
        // CLAMP fills the rest with the background color. With width 100 and percent 50 the
        // gradient runs from 50 to 150, its lighter middle at 100.
        int gradWidth = canvas.getWidth();

        paint.setShader(new LinearGradient(
                -gradWidth + percent * (canvas.getWidth() + 2 * gradWidth) / 100, 0,
                percent * (canvas.getWidth() + 2 * gradWidth) / 100, 0,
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
