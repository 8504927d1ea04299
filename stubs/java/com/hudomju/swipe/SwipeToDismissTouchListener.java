/**
 * Stand-in for hudomju swipe-to-dismiss's SwipeToDismissTouchListener (not served by the
 * registry): an OnTouchListener for a list that lets a row be swiped sideways. A row is a
 * ViewGroup whose first child is its content and whose second child, if any, is the undo view
 * shown instead while the dismissal is pending. A swipe past half the width, or a fast enough
 * fling, slides the content out and makes the row pending (onPendingDismiss); once the slide
 * ends, the undo view shows in place of the content. The pending row is
 * dismissed (onDismiss, then the row is reset for reuse) by processPendingDismisses, by a touch
 * on another row, when the list is scrolled, or after the dismiss delay if one is set;
 * undoPendingDismiss brings the content back. One row is pending at a time.
 */
package com.hudomju.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.hudomju.swipe.adapter.ViewAdapter;

public class SwipeToDismissTouchListener<SomeCollectionView extends ViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends ViewAdapter> {
        boolean canDismiss(int position);

        void onPendingDismiss(SomeCollectionView recyclerView, int position);

        void onDismiss(SomeCollectionView recyclerView, int position);
    }

    private final SomeCollectionView list;
    private final DismissCallbacks<SomeCollectionView> callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long dismissDelayMillis = -1;
    private boolean paused;

    // the touch being tracked
    private float downX;
    private float downY;
    private boolean swiping;
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private View downRow;
    private int downPosition;

    // the pending dismissal
    private View pendingRow;
    private int pendingPosition;

    private final Runnable delayedDismiss = new Runnable() {
        @Override
        public void run() {
            processPendingDismisses();
        }
    };

    public SwipeToDismissTouchListener(SomeCollectionView list, DismissCallbacks<SomeCollectionView> callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(list.getContext());
        this.slop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.animationTime = list.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.list = list;
        this.callbacks = callbacks;
    }

    /** How long a row stays pending before it is dismissed on its own; negative: until told. */
    public void setDismissDelay(long dismissDelayMillis) {
        this.dismissDelayMillis = dismissDelayMillis;
    }

    /** While disabled (e.g. during a scroll), no new swipe starts. */
    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    public Object makeScrollListener() {
        return list.makeScrollListener(this);
    }

    /** Dismisses the pending row, if any: onDismiss is called and the row is reset for reuse. */
    public void processPendingDismisses() {
        handler.removeCallbacks(delayedDismiss);
        View row = pendingRow;
        if (row == null) {
            return;
        }
        int position = pendingPosition;
        pendingRow = null;
        callbacks.onDismiss(list, position);
        resetRow(row);
    }

    /** Brings the pending row's content back; it is not dismissed. */
    public void undoPendingDismiss() {
        handler.removeCallbacks(delayedDismiss);
        View row = pendingRow;
        if (row == null) {
            return;
        }
        pendingRow = null;
        View content = content(row);
        content.setVisibility(View.VISIBLE);
        content.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
        View undo = undoView(row);
        if (undo != null) {
            undo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (list.getWidth() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                View row = rowAt(view, event.getX(), event.getY());
                if (pendingRow != null && row != pendingRow) {
                    processPendingDismisses();
                }
                downRow = null;
                if (row != null && row != pendingRow) {
                    int position = list.getChildPosition(row);
                    if (position >= 0 && callbacks.canDismiss(position)) {
                        downRow = row;
                        downPosition = position;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = deltaX > 0 ? slop : -slop;
                    list.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    View content = content(downRow);
                    content.setTranslationX(deltaX - swipingSlop);
                    content.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / list.getWidth())));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                if (Math.abs(deltaX) > list.getWidth() / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // the fling must go the same way as the swipe
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                boolean consumed = swiping;
                if (dismiss) {
                    startPending(downRow, downPosition, dismissRight);
                } else if (swiping) {
                    content(downRow).animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                clearTouch();
                return consumed;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    return false;
                }
                if (downRow != null && swiping) {
                    content(downRow).animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                clearTouch();
                return false;
            }
            default:
                return false;
        }
    }

    private void startPending(final View row, final int position, boolean toRight) {
        if (pendingRow != null) {
            processPendingDismisses();
        }
        pendingRow = row;
        pendingPosition = position;
        final View content = content(row);
        content.animate()
                .translationX(toRight ? list.getWidth() : -list.getWidth())
                .alpha(0)
                .setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only if the row is still pending: undo or dismissal may have come first.
                        if (pendingRow == row) {
                            if (content != row) {
                                content.setVisibility(View.INVISIBLE);
                            }
                            View undo = undoView(row);
                            if (undo != null) {
                                undo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        callbacks.onPendingDismiss(list, position);
        if (dismissDelayMillis >= 0) {
            handler.postDelayed(delayedDismiss, dismissDelayMillis);
        }
    }

    private void resetRow(View row) {
        View content = content(row);
        content.animate().cancel();
        content.setTranslationX(0);
        content.setAlpha(1);
        content.setVisibility(View.VISIBLE);
        View undo = undoView(row);
        if (undo != null) {
            undo.setVisibility(View.GONE);
        }
    }

    private void clearTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downRow = null;
        downX = 0;
        downY = 0;
        swiping = false;
    }

    /** The list's row under (x, y), given in the touched view's coordinates, or null. */
    private View rowAt(View touched, float x, float y) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View child = list.getChildAt(i);
            float cx = x + touched.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + touched.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    private static View content(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
            return ((ViewGroup) row).getChildAt(0);
        }
        return row;
    }

    private static View undoView(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            return ((ViewGroup) row).getChildAt(1);
        }
        return null;
    }
}
