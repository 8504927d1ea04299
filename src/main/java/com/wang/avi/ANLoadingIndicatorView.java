/*
 * Extends AVLoadingIndicatorView only to add setIndicatorColor, which writes the inherited
 * mIndicatorColor field and the color of the inherited paint.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;

public class ANLoadingIndicatorView extends AVLoadingIndicatorView {

    public ANLoadingIndicatorView(Context context) {
        super(context);
    }

    public ANLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ANLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Nothing here invalidates the view, so this method by itself does not force a redraw.
     */
    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        mPaint.setColor(mIndicatorColor);
    }
}
