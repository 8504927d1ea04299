/** Stand-in for hudomju swipe-to-dismiss's RecyclerViewAdapter (not served by the registry): lets SwipeToDismissTouchListener work on a RecyclerView. */
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hudomju.swipe.SwipeToDismissTouchListener;

public class RecyclerViewAdapter implements ViewAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Context getContext() {
        return recyclerView.getContext();
    }

    @Override
    public int getWidth() {
        return recyclerView.getWidth();
    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public int getChildPosition(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        recyclerView.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public Object makeScrollListener(final SwipeToDismissTouchListener<?> listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                boolean dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (dragging) {
                    // A scrolled-away row may be recycled for another item, so a pending
                    // dismissal is finished first.
                    listener.processPendingDismisses();
                }
                listener.setEnabled(!dragging);
            }
        };
    }
}
