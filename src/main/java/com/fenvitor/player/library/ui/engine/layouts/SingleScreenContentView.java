/*
 * Watches touches passing through a frame layout to open or close a top menu owned by the hosting
 * context, while leaving most touches to its children. A gesture detector built in init opens the
 * menu on a downward fling, but only when the host says the top can scroll. The position value
 * starts at 1 and is set from outside through setPosition. For each intercepted event it decides
 * whether touches pass by untouched, close the menu, or are only watched by the detector.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SingleScreenContentView extends FrameLayout {
    private static final String TAG = SingleScreenContentView.class.getSimpleName();

    private GestureDetectorCompat mDetector;
    private TopMenuHolder activity;
    private float position = 1.0f;

    public SingleScreenContentView(Context context) {
        super(context);
        init(context);
    }

    public SingleScreenContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleScreenContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public SingleScreenContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The context must implement TopMenuHolder, or the cast throws ClassCastException while the
     * view is being constructed.
     */
    private void init(Context context) {
        activity = (TopMenuHolder) context;
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown");
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling " + velocityY);
                // A positive velocityY means the finger moved down the screen, so upward flings do
                // nothing and the detector reports the event as not handled.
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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the sign and exact zero matter. With setPosition(-0.3f) touches go straight to the
        // children. With 0f the layout claims the gesture and closes the menu. With 0.5f or the
        // default 1 the detector sees the event, and returning false keeps the children in charge.
        if (position < 0) {
            return false;
        } else if (position == 0) {
            Log.d(TAG, "closeTopMenu");
            activity.closeTopMenu();
            return true;
        } else {
            mDetector.onTouchEvent(ev);
            return false;
        }
    }

    public void setPosition(float position) {
        this.position = position;
    }
}
