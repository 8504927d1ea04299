/*
 * Provides a plain view that consumes every touch it receives and uses it to close or open the top
 * menu of its SingleScreenActivity. The position starts at 1 and is set through setPosition. At
 * exactly zero, each incoming event closes the menu. Any other value, negatives included, feeds
 * the event to a gesture detector that opens the menu on a downward fling when the activity allows
 * top scrolling.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TopMenuBlocker extends View {
    private static final String TAG = TopMenuBlocker.class.getSimpleName();

    private GestureDetectorCompat mDetector;
    private SingleScreenActivity activity;
    private float position = 1.0f;

    public TopMenuBlocker(Context context) {
        super(context);
        init(context);
    }

    public TopMenuBlocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMenuBlocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TopMenuBlocker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The context must be a SingleScreenActivity, or the cast throws ClassCastException when the
     * view is built.
     */
    private void init(Context context) {
        activity = (SingleScreenActivity) context;
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling " + velocityY);
                // Only a positive velocityY, a downward fling, counts; for example, an upward
                // fling with velocityY of -800 is ignored.
                if (velocityY > 0 && activity.isTopScrollable()) {
                    activity.openTopMenu();
                    return true;
                } else {
                    return false;
                }
            }
        });
        setLongClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for every event in a gesture, so a tap at position 0 calls closeTopMenu for
        // the down event, for each move and for the up event alike.
        if (position == 0) {
            Log.d(TAG, "closeTopMenu");
            activity.closeTopMenu();
        } else {
            mDetector.onTouchEvent(event);
        }
        // Always returning true keeps the whole gesture on this view, so views beneath it receive
        // none of these touches.
        return true;
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
