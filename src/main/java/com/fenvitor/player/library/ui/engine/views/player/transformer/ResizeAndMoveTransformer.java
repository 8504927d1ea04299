/*
 * Interpolates a view's RelativeLayout width, height, left margin and top margin from the values
 * captured at construction toward targets given through the setters. Each setter stores its target
 * and the signed distance from the original. updateScale and updatePosition multiply that distance
 * by a progress factor, write the result into the shared params object and reassign it to the
 * view. Targets should be set before the update methods run; an unset target equals the original,
 * so that dimension stays as it was. Size results are clamped to the original–target range, while
 * margins are not.
 */
package com.fenvitor.player.library.ui.engine.views.player.transformer;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Transforms an animated view into a target view setting a size and a margins for it.
 */
public class ResizeAndMoveTransformer {
    private static final String TAG     = ResizeAndMoveTransformer.class.getSimpleName();
    private final View                        view;

    /**
     * The view's own params object, edited in place. The cast requires the view's layout params to
     * be RelativeLayout.LayoutParams, or the constructor throws ClassCastException.
     */
    private final RelativeLayout.LayoutParams layoutParams;
    private int                               originalWidth;
    private int                               originalHeight;
    private int                               originalMarginLeft;
    private int                               originalMarginTop;
    private int                               targetWidth;
    private int                               targetHeight;
    private int                               targetMarginLeft;
    private int                               targetMarginTop;

    /**
     * Signed distances from original to target, for example 300 - 100 = 200 for width. Each stays
     * 0 until its setter receives a value different from the original.
     */
    private float                             widthScale;
    private float                             heightScale;
    private float                             leftScale;
    private float                             topScale;

    public ResizeAndMoveTransformer(View view) {
        this.view = view;
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        originalWidth = layoutParams.width;
        originalHeight = layoutParams.height;
        originalMarginLeft = layoutParams.leftMargin;
        originalMarginTop = layoutParams.topMargin;

        // Targets start equal to the originals, so an update before any setter leaves every
        // dimension unchanged.
        targetHeight = originalHeight;
        targetWidth = originalWidth;
        targetMarginLeft = originalMarginLeft;
        targetMarginTop = originalMarginTop;

        Log.d(TAG, "originalLeft=" + originalMarginLeft + " originalTop=" + originalMarginTop);
    }

    /**
     * Scales the size of the view according to the [0,1] scale factor, between targetWidth and
     * targetHeight.
     */
    public void updateScale(float scale) {
        if (originalWidth != targetWidth) {
            layoutParams.width = getNewValue(originalWidth, targetWidth, scale, widthScale);
        } else {
            layoutParams.width = originalWidth;
        }
        if (originalHeight != targetHeight) {
            layoutParams.height = getNewValue(originalHeight, targetHeight, scale, heightScale);
        } else {
            layoutParams.height = originalHeight;
        }
        // Reassigning the params makes the view request a new layout with the changed size.
        view.setLayoutParams(layoutParams);
    }

    private int getNewValue(int originalValue, int targetValue, float scale, float valueScale) {
        // Takes a linear step from the original by scale times the signed distance, then clamps
        // between the two ends in either direction. Growing 100 to 300 gives 200 at scale 0.5, and
        // 340 clamped to 300 at scale 1.2. Shrinking 300 to 100 (distance -200) gives 200 at scale
        // 0.5. The cast truncates toward zero.
        int newValue = (int) (originalValue + scale * valueScale);
        if (originalValue < targetValue) {
            if (newValue < originalValue) {
                newValue = originalValue;
            }
            if (newValue > targetValue) {
                newValue = targetValue;
            }
        } else {
            if (newValue < targetValue) {
                newValue = targetValue;
            }
            if (newValue > originalValue) {
                newValue = originalValue;
            }
        }
        return newValue;
    }

    /**
     * Translate the position of the view according to the [0,1] scale factor, between targetMarginLeft and
     * targetMarginTop.
     */
    public void updatePosition(float scale) {
        // Margins use the same linear step without clamping, so a left margin going from 0 to 50
        // becomes 60 at scale 1.2. A margin whose target equals its original is left untouched.
        if (originalMarginLeft != targetMarginLeft) {
            layoutParams.leftMargin = (int) (originalMarginLeft + leftScale * scale);
        }
        if (originalMarginTop != targetMarginTop) {
            layoutParams.topMargin = (int) (originalMarginTop + topScale * scale);
        }
        view.setLayoutParams(layoutParams);
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
        // The distance is only recomputed when the target differs. updateScale compares target and
        // original again, so a leftover distance is not applied when they match.
        if (this.targetWidth != originalWidth) {
            this.widthScale = this.targetWidth - originalWidth;
        }
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
        if (this.targetHeight != originalHeight) {
            this.heightScale = this.targetHeight - originalHeight;
        }
    }

    public void setTargetMarginLeft(int targetMarginLeft) {
        this.targetMarginLeft = targetMarginLeft;
        if (this.targetMarginLeft != originalMarginLeft) {
            this.leftScale = this.targetMarginLeft - originalMarginLeft;
        }
    }

    public void setTargetMarginTop(int targetMarginTop) {
        this.targetMarginTop = targetMarginTop;
        if (this.targetMarginTop != originalMarginTop) {
            this.topScale = this.targetMarginTop - originalMarginTop;
        }
    }
}
