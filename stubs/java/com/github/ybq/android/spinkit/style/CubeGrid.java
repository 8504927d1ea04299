/** Stand-in for SpinKit's CubeGrid style (not served by the registry): a 3x3 grid of squares that shrink and grow in turn, in a wave from the bottom-left corner. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class CubeGrid extends Sprite {
    private static final long DURATION_MS = 1300;
    /** Cycle offset of each cell, row by row. */
    private static final float[] DELAYS = {0.2f, 0.3f, 0.4f, 0.1f, 0.2f, 0.3f, 0f, 0.1f, 0.2f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected long getDuration() {
        return DURATION_MS;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float cell = size / 3f;
        float left = bounds.centerX() - size / 2f;
        float top = bounds.centerY() - size / 2f;
        paint.setColor(getDrawColor());
        paint.setColorFilter(getColorFilter());
        for (int i = 0; i < 9; i++) {
            float phase = (getProgress() + 1f - DELAYS[i]) % 1f;
            // Full size, down to nothing at 35% of the cycle, back to full at 70%, then rest.
            float scale = phase < 0.35f ? 1f - phase / 0.35f : (phase < 0.7f ? (phase - 0.35f) / 0.35f : 1f);
            float half = cell * scale / 2f;
            float cx = left + (i % 3) * cell + cell / 2f;
            float cy = top + (i / 3) * cell + cell / 2f;
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
        }
    }
}
