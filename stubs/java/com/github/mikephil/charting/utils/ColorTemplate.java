/** Stand-in for MPAndroidChart's ColorTemplate (not served by the registry): a ready palette of soft colors for data sets. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(186, 232, 150), Color.rgb(250, 236, 150), Color.rgb(250, 196, 140),
            Color.rgb(150, 214, 240), Color.rgb(240, 150, 170)
    };

    private ColorTemplate() {
    }
}
