package com.fenvitor.player.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.fenvitor.player.library.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils to handle image changes (tinting, colors etc)
 */
public class ImageUtil {

    /**
     * Cache keyed by color value. Entries are never removed, so one tinted drawable per distinct
     * color stays for the life of the process and is shared by all callers.
     */
    private static Map<Integer, Drawable> newIconMap = new HashMap<>();


    /**
     * Returns and image with color set specific to parameter
     *
     * @param context
     * @param color
     * @return drawable with specific color
     */
    public static Drawable getNewIconWithColor(Context context, int color) {

        Drawable newIcon = newIconMap.get(color);

        if (newIcon == null) {

            Drawable baseIcon = ContextCompat.getDrawable(context, R.drawable.an_programs_new_indicator);
            // A separate drawable is created from the constant state so the tint goes onto this
            // copy rather than the loaded base icon. The context is used only on a cache miss.
            newIcon = baseIcon.getConstantState().newDrawable();
            ColorUtil.tintDrawable(newIcon, color);

            newIconMap.put(color, newIcon);
        }

        return newIcon;
    }


}
