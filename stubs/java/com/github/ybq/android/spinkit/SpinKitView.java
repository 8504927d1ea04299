/**
 * Stand-in for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not served by the
 * registry): an indeterminate ProgressBar whose drawable is a {@link Sprite}, a white
 * {@link CubeGrid} until another is set.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.CubeGrid;

public class SpinKitView extends android.widget.ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        setIndeterminateDrawable(new CubeGrid());
    }

    /**
     * Sets the spinner; the app sets Sprites, which this view hands back from
     * {@link #getIndeterminateDrawable()}. ProgressBar starts and stops Animatable drawables as
     * the view is shown and hidden; one set while the view is already shown is started here.
     */
    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        super.setIndeterminateDrawable(drawable);
        if (drawable instanceof Sprite && isShown()) {
            ((Sprite) drawable).start();
        }
    }

    /** The current Sprite, or null while the drawable is not one (only during ProgressBar's own construction). */
    @Override
    public Sprite getIndeterminateDrawable() {
        Drawable drawable = super.getIndeterminateDrawable();
        return drawable instanceof Sprite ? (Sprite) drawable : null;
    }
}
