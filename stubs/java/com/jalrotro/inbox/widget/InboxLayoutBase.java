/**
 * Stand-in for the Inbox layout's InboxLayoutBase (not served by the registry): a ViewGroup that
 * holds the dragable view made by createDragableView, filling it. When that view reports it is
 * at its top (isReadyForDragStart) and the finger moves down, or at its bottom
 * (isReadyForDragEnd) and the finger moves up, this layout takes the drag and moves the view with
 * half the finger's travel; on release the view slides back.
 */
package com.jalrotro.inbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class InboxLayoutBase<T extends View> extends FrameLayout {

    private final T dragableView;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public InboxLayoutBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragableView = createDragableView(context, attrs);
        addView(dragableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createDragableView(Context context, AttributeSet attrs);

    /** True when the dragable view is scrolled to its top, so a downward drag may start. */
    protected abstract boolean isReadyForDragStart();

    /** True when the dragable view is scrolled to its bottom, so an upward drag may start. */
    protected abstract boolean isReadyForDragEnd();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if ((dy > touchSlop && isReadyForDragStart()) || (dy < -touchSlop && isReadyForDragEnd())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragableView.setTranslationY((event.getY() - downY) / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragableView.animate().translationY(0).setDuration(200);
                return true;
            default:
                return dragging;
        }
    }
}
