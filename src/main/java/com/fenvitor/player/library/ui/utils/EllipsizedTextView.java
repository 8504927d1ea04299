/*
 * Trims its text, whenever the view's size changes, to the whole lines that fit the new height,
 * and ends it with three dots.
 */
package com.fenvitor.player.library.ui.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

public class EllipsizedTextView extends AppCompatTextView {
    private static final String TAG = EllipsizedTextView.class.getSimpleName();

    public EllipsizedTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged " +getText().subSequence(0, Math.min(10, getText().length())) + " " + w + " " + h + " " + getLineHeight());
        // Whole lines only: a height of 100 with a line height of 30 gives 3, and a height under
        // one line gives 0, which skips trimming.
        int lines = h / getLineHeight();
        Log.d(TAG, "lines=" + lines);
        if (lines > 0 && getLineCount() > lines) {
            int lineEndIndex = getLayout().getLineEnd(lines - 1);
            String text = getText().toString();
            // The last three characters before the end of the last visible line make room for
            // "..."; an end index of 3 or less keeps the full text, which is still set again.
            if (lineEndIndex > 3) {
                text = getText().subSequence(0, lineEndIndex-3) + "...";
            }
            setText(text);
        }
    }


}
