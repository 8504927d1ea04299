/**
 * Stand-in for hudomju swipe-to-dismiss's SwipeableItemClickListener (not served by the
 * registry): a RecyclerView item touch listener that, on a single tap, hands on the deepest
 * visible view under the tap inside the tapped row (e.g. a delete or undo button, or a label),
 * with the row's adapter position. It never takes over the touch stream.
 */
package com.hudomju.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        boolean tapped = gestureDetector.onTouchEvent(e);
        if (tapped && listener != null) {
            View row = view.findChildViewUnder(e.getX(), e.getY());
            if (row != null) {
                int position = view.getChildAdapterPosition(row);
                if (position != RecyclerView.NO_POSITION) {
                    float x = e.getX() - row.getLeft() - row.getTranslationX();
                    float y = e.getY() - row.getTop() - row.getTranslationY();
                    listener.onItemClick(deepestViewAt(row, x, y), position);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The deepest visible descendant of parent containing (x, y), given in parent's coordinates. */
    private static View deepestViewAt(View parent, float x, float y) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            float px = x + group.getScrollX();
            float py = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                float cx = px - child.getLeft() - child.getTranslationX();
                float cy = py - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return deepestViewAt(child, cx, cy);
                }
            }
        }
        return parent;
    }
}
