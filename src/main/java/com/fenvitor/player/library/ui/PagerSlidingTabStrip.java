/*
 * Fills a horizontal LinearLayout with one TextView per adapter page. onDraw paints three things
 * over it: an indicator under the current tab, an underline across the strip, and dividers between
 * tabs. PageListener feeds currentPosition and currentPositionOffset from the pager. Those two
 * fields drive both the indicator's interpolated position and scrollToChild, which keeps the
 * current tab near the left edge. The strip registers no adapter observer, so notifyDataSetChanged
 * must be called after the adapter's pages change. The colour setters redraw, and setTextColor
 * restyles the existing tabs.
 */
package com.fenvitor.player.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A
 * line under the selected tab follows the pager as it scrolls, and a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child index equals page position, because addTab inserts each tab at its page's position.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * One instance, so the same listener can be removed when the strip is bound to another pager.
     */
    private final PageListener pageListener = new PageListener();

    private int tabCount;
    /**
     * The page at the left of the current scroll; currentPositionOffset is the fraction, 0 to 1,
     * of the way to the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    private Paint rectPaint;
    private Paint dividerPaint;

    /**
     * ARGB values; 0x1A000000 is black at alpha 0x1A of 0xFF.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;

    /**
     * Gap left before a tab that is not the first when the strip scrolls to it, in pixels.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;
    /**
     * In sp, applied in addTab.
     */
    private int textSize = 14;

    /**
     * Last scroll target; scrollTo is skipped while the target stays the same.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the container to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
        // would not appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are converted from dp to pixels once, here; setDividerPadding later takes pixels
        // directly.
        scrollOffset = dp(52);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        dividerWidth = dp(1);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * The cast truncates: 3 dp at density 2.0 gives 6 px, and 1 dp at density 1.5 gives 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to a pager, or unbinds it with null, and builds the tabs from the pager's
     * current adapter.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager first stops it from moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's page count and titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        // With no pager or no adapter the strip has zero tabs, and onDraw draws nothing.
        tabCount = adapter != null ? adapter.getCount() : 0;

        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab.
            addTab(i, title != null ? title : "");
        }

        if (pager != null) {
            // With no pager, currentPosition keeps its previous value; the guards in scrollToChild
            // and onDraw cover it being past the tabs.
            currentPosition = pager.getCurrentItem();
        }
        currentPositionOffset = 0f;

        // The scroll waits for layout because new tabs report left 0 until then; the listener
        // removes itself, so it runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToChild(currentPosition, 0);
            }
        });
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void scrollToChild(int position, int offset) {
        // Nothing to scroll to when there are no tabs or the position is past them.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Example: a tab whose left is 400 px, with offset 0 and scrollOffset 156 px, scrolls to
        // 244. Page 0 with offset 0 skips the subtraction and scrolls to 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing in the layout editor, with no tabs, or when the position is past the tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }

        final int height = getHeight();

        // indicator line under the current tab, moving towards the next one while scrolling
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: at offset 0.25, with the current tab spanning 0 to 200 and the next spanning
        // 200 to 360, the line runs from 50 to 240.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // Spans the container's width, which exceeds the view's width when the tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between the tabs
        dividerPaint.setColor(dividerColor);
        // A divider sits at the right edge of each tab except the last.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager can report a page with no tab when its adapter grew without
            // notifyDataSetChanged.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The scroll offset in pixels is the fraction times the current tab's width, so the
            // strip moves in step with the pager.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the strip lines up on the selected page with no fractional
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Zeroing the offset puts the indicator wholly under the selected tab.
            currentPosition = position;
            currentPositionOffset = 0f;
            invalidate();
        }
    }

    private void updateTabStyles() {
        // The cast holds because addTab only adds TextViews.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /**
     * The colours and padding are read only in onDraw, so these setters only need to redraw.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * @param dividerPadding the gap above and below each divider, in pixels
     */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }
}
