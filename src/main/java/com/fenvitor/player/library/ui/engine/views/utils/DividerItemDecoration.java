package com.fenvitor.player.library.ui.engine.views.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Separates the items of a list: a gap before every item but the first, with a divider drawn in
 * it when one is given.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Drawable divider;

    /**
     * A vertical list with the drawable between its items, as tall as the drawable (1 px for a
     * drawable with no height of its own).
     */
    public DividerItemDecoration(Context context, @DrawableRes int dividerRes) {
        orientation = RecyclerView.VERTICAL;
        divider = ContextCompat.getDrawable(context, dividerRes);
        size = divider != null ? Math.max(1, divider.getIntrinsicHeight()) : 0;
    }

    /**
     * A gap of size pixels along the orientation; a color of 0 leaves the gap empty.
     */
    public DividerItemDecoration(Context context, int orientation, int size, @ColorInt int color) {
        this.orientation = orientation;
        this.size = size;
        divider = color != 0 ? new ColorDrawable(color) : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = size;
        } else {
            outRect.top = size;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.HORIZONTAL) {
                int right = child.getLeft() - params.leftMargin;
                divider.setBounds(right - size, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(parent.getPaddingLeft(), bottom - size, parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            divider.draw(canvas);
        }
    }
}
