/*
 * Color helpers for tinting a drawable and for picking the darkest swatch of a palette.
 */
package com.fenvitor.player.library.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import java.util.List;

public class ColorUtil {

    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate gives the drawable its own state, so the filter does not tint other drawables
            // that share the same resource.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The swatch with the lowest lightness, or null for an empty list.
     */
    public static Palette.Swatch getDarkestSwatch(List<Palette.Swatch> swatches) {
        Palette.Swatch darkest = null;
        float darkestLightness = Float.MAX_VALUE;
        for (Palette.Swatch swatch : swatches) {
            // Index 2 of the HSL values is lightness. The comparison is strict, so on a tie the
            // earlier swatch is kept.
            float lightness = swatch.getHsl()[2];
            if (lightness < darkestLightness) {
                darkestLightness = lightness;
                darkest = swatch;
            }
        }
        return darkest;
    }
}
