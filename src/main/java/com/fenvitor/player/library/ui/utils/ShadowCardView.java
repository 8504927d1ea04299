/*
 * A card view that supplies its own shadow to the carbon shadow library. Elevation and translation
 * Z are kept in fields, so they work below API 21 too, and each real change posts an invalidate to
 * the parent so it redraws. getShadow caches a generated shadow and rebuilds it only when the
 * combined elevation changes, while invalidateShadow drops the cache.
 */
package com.fenvitor.player.library.ui.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import carbon.shadow.Shadow;
import carbon.shadow.ShadowGenerator;
import carbon.shadow.ShadowShape;
import carbon.shadow.ShadowView;

public class ShadowCardView extends CardView implements ShadowView {

    // No initializers: the parent constructors call the setters below, and an initializer would
    // then reset what they stored.
    private float elevation;
    private float translationZ;
    private Shadow shadow;

    public ShadowCardView(Context context) {
        super(context);
    }

    public ShadowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public float getElevation() {
        return elevation;
    }

    @Override
    public synchronized void setElevation(float elevation) {
        if (elevation != this.elevation) {
            if (Build.VERSION.SDK_INT >= 21)
                super.setElevation(elevation);
            this.elevation = elevation;
            if (getParent() != null)
                ((View) getParent()).postInvalidate();
        }
    }

    @Override
    public float getTranslationZ() {
        return translationZ;
    }

    @Override
    public synchronized void setTranslationZ(float translationZ) {
        if (translationZ != this.translationZ) {
            if (Build.VERSION.SDK_INT >= 21)
                super.setTranslationZ(translationZ);
            this.translationZ = translationZ;
            if (getParent() != null)
                ((View) getParent()).postInvalidate();
        }
    }

    @Override
    public ShadowShape getShadowShape() {
        // CIRCLE only for a square whose corner radius is half its width, such as 80 by 80 with
        // radius 40; any other positive radius gives ROUND_RECT, and zero gives RECT.
        return getRadius() == getWidth() / 2 && getWidth() == getHeight() ? ShadowShape.CIRCLE : (getRadius() > 0 ? ShadowShape.ROUND_RECT : ShadowShape.RECT);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled card gets a translation Z of minus its elevation, so the sum in getShadow is
        // 0 and no shadow is produced.
        setTranslationZ(enabled ? 0f : -elevation);
    }

    @Override
    public Shadow getShadow() {
        float elevation = getElevation() + getTranslationZ();
        // A combined elevation below 0.01, or a view with no size yet, has nothing to draw, so
        // null is returned.
        if (elevation < 0.01f || getWidth() <= 0 || getHeight() <= 0)
            return null;
        if (shadow == null || shadow.elevation != elevation)
            shadow = ShadowGenerator.generateShadow(this, elevation);
        return shadow;
    }

    @Override
    public void invalidateShadow() {
        shadow = null;
        if (getParent() != null)
            ((View) getParent()).postInvalidate();
    }

}
