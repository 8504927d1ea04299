package com.fenvitor.player.library.ui.engine.views.player.transformer;

/**
 * Scales a view between its laid-out size and a multiple of it as the player panel slides. Each
 * axis has its own factor: updateScale(0) shows the view at its laid-out size and updateScale(1)
 * at factor times that size, with the values between in proportion. A factor of 0 leaves that
 * axis as laid out. Made by {@link TransformerFactory}.
 */
public abstract class Transformer {
    private float xScaleFactor = 0;
    private float yScaleFactor = 0;

    public void setXScaleFactor(float xScaleFactor) {
        this.xScaleFactor = xScaleFactor;
    }

    public void setYScaleFactor(float yScaleFactor) {
        this.yScaleFactor = yScaleFactor;
    }

    /**
     * Applies the scale for a [0,1] value, e.g. a Y factor of 4 gives 2.5 times the height at
     * 0.5.
     */
    public void updateScale(float scale) {
        applyScale(getScale(xScaleFactor, scale), getScale(yScaleFactor, scale));
    }

    private static float getScale(float factor, float scale) {
        return factor == 0 ? 1 : 1 + (factor - 1) * scale;
    }

    /**
     * Shows the view at these multiples of its laid-out width and height.
     */
    protected abstract void applyScale(float xScale, float yScale);
}
