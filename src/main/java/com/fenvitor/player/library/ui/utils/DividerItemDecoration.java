/*
 * Adds no behaviour of its own: both constructors pass their arguments straight to the decoration
 * in the engine views package.
 */
package com.fenvitor.player.library.ui.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

/**
 * The list divider of {@link com.fenvitor.player.library.ui.engine.views.utils.DividerItemDecoration},
 * under the name some views import.
 */
public class DividerItemDecoration extends com.fenvitor.player.library.ui.engine.views.utils.DividerItemDecoration {

    /**
     * Uses the drawable's height as the gap between items of a vertical list.
     */
    public DividerItemDecoration(Context context, @DrawableRes int dividerRes) {
        super(context, dividerRes);
    }

    /**
     * size is in pixels, and a color of 0 gives an empty gap.
     */
    public DividerItemDecoration(Context context, int orientation, int size, @ColorInt int color) {
        super(context, orientation, size, color);
    }
}
