/*
 * Shared animation clock for loading placeholders: one looping animator counts from 0 to 100 every
 * 1.5 seconds and pushes each value to every registered LoadDrawable. It runs only while the list
 * is non-empty: the first addDrawable starts it and the removeDrawable that empties the list ends
 * it. It also supplies the two placeholder colors that the drawables read.
 */
package com.fenvitor.player.library.ui.utils;

import android.animation.ValueAnimator;

import com.fenvitor.player.library.ui.engine.Util;

import java.util.LinkedList;
import java.util.List;

public class LoadDrawableManager {

    public interface LoadDrawable {
        void updatePercent(int percent);
    }

    private static LoadDrawableManager instance = new LoadDrawableManager();

    private List<LoadDrawable> drawables = new LinkedList<>();
    private ValueAnimator animator;
    private int backgroundColor, gradientColor;


    private LoadDrawableManager() {
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateDrawables((int) animation.getAnimatedValue());
            }
        });

        backgroundColor = Util.parseColor("#EDEEF2");
        gradientColor = Util.parseColor("#DDDEE2");
    }

    /**
     * Synchronized with add and remove so the list is not changed while it is being iterated.
     */
    private synchronized void updateDrawables(int percent) {
        for (LoadDrawable drawable : drawables) {
            drawable.updatePercent(percent);
        }
    }

    public synchronized void addDrawable(LoadDrawable drawable) {
        drawables.add(drawable);
        // Only the first registration starts the animator; later ones join the loop already
        // running.
        if (drawables.size() == 1) {
            animator.start();
        }
    }

    public synchronized void removeDrawable(LoadDrawable drawable) {
        drawables.remove(drawable);
        if (drawables.size() == 0) {
            animator.end();
        }
    }

    public static LoadDrawableManager getInstance() {
        return instance;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getGradientColor() {
        return gradientColor;
    }
}
