/** Stand-in for hudomju swipe-to-dismiss's ViewAdapter (not served by the registry): what SwipeToDismissTouchListener needs from the list it works on. */
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.View;

import com.hudomju.swipe.SwipeToDismissTouchListener;

public interface ViewAdapter {
    Context getContext();

    int getWidth();

    int getChildCount();

    View getChildAt(int index);

    /** The adapter position of a row, or -1. */
    int getChildPosition(View child);

    void requestDisallowInterceptTouchEvent(boolean disallow);

    /** A scroll listener of the list's own kind that pauses swiping while the list is dragged. */
    Object makeScrollListener(SwipeToDismissTouchListener<?> listener);
}
