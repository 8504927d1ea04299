/**
 * Stand-in for SpinKit's Sprite (com.github.ybq:Android-SpinKit, not served by the registry): an
 * animated drawable with a colour. While running, an endless animator moves the progress from 0
 * to 1 each cycle and redraws; subclasses draw the frame for {@link #getProgress()}.
 */
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class Sprite extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private int color = 0xffffffff;
    private int alpha = 255;
    private float progress;
    private ValueAnimator animator;
    private ColorFilter colorFilter;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    /** The colour with the drawable's alpha applied. */
    protected int getDrawColor() {
        int combinedAlpha = (color >>> 24) * alpha / 255;
        return (combinedAlpha << 24) | (color & 0x00ffffff);
    }

    /** Position in the animation cycle, from 0 to 1. */
    protected float getProgress() {
        return progress;
    }

    /** Length of one animation cycle in ms. */
    protected abstract long getDuration();

    @Override
    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(getDuration());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (Float) animation.getAnimatedValue();
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
