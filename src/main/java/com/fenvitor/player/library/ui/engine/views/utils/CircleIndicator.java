/*
 * Draws a row of dots, one for each page of the attached ViewPager, and keeps them in step with
 * the pager. Selecting a page moves the solid dot, and a change in the adapter makes the view
 * measure itself again. No dots appear until setViewPager is called, because the count comes from
 * the pager's adapter and is 0 without one.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is solid, the others faded.
 */
public class CircleIndicator extends View {
    private static final int RADIUS_DP = 3;
    private static final int GAP_DP = 6;
    private static final int FADED_ALPHA = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are in pixels, fixed at construction from the dp constants and the screen
     * density; for example, 3 dp at density 2 gives 6 px.
     */
    private final int radius;
    private final int gap;
    private int color = Color.WHITE;
    private ViewPager viewPager;
    private int current;

    /**
     * A change in the adapter's page count changes the measured width, so the view asks for a new
     * layout as well as a redraw.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.round(RADIUS_DP * density);
        gap = Math.round(GAP_DP * density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The current page is read when the pager is attached, so the right dot is solid before
        // the first page change arrives.
        current = viewPager.getCurrentItem();
        // An adapter set on the pager later is not observed here, but the count is still read
        // again on each measure and draw.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is the dots plus the gaps between them. With 4 pages, radius 6 and gap 12 px,
        // that is 4*12 + 3*12 = 84 px plus padding; with no pages it is only the padding.
        int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * 2 * radius + (count - 1) * gap : 0);
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Dot i is centred at left padding + radius + i*(diameter + gap), so with radius 6 and gap
        // 12 the centres lie 6, 24 and 42 px past the padding.
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + radius + i * (2 * radius + gap);
            // Setting the color also restores its alpha, so a fade applied to an earlier dot does
            // not carry over to the current page's dot.
            paint.setColor(color);
            if (i != current) {
                paint.setAlpha(FADED_ALPHA);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
