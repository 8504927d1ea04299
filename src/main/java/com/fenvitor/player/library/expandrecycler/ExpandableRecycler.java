/*
 * Extends RecyclerView so items can grow and shrink through animated height changes, in two ways.
 * The recycler's own animator grows one holder to the recycler's full height and scrolls it to the
 * top. It blocks ordinary touch until the animation ends, then locks the layout manager's
 * scrolling once scrolling goes idle; closeFullScreen reverses this. Each ExpandableViewHolder has
 * its own animator for expanding to a given height, and it reports progress to an optional
 * CardUpdateListener. The adapter reaches the recycler's private methods once it is attached, and
 * it resets an expanded holder's height when the holder is recycled.
 */
package com.fenvitor.player.library.expandrecycler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * RecyclerView with expandable functionality
 * Adapter must extend ExpandableRecycler.ExpandableAdapter
 * ViewHolder must extend ExpandableRecycler.ExpandableViewHolder
 *
 * Items are expanded or collapsed through the ViewHolder (expand, collapse, toggle)
 * or through the adapter (expandFullScreen, close, collapseAllExcept).
 */

public class ExpandableRecycler extends RecyclerView {

    private static final String TAG = "ExpandableRecycler";

    // time of item expand/collapse animation
    private final static int EXPAND_ANIMATION_TIME = 150;

    //whether view can receive touch events
    private boolean isTouchable = true;

    //whether an item is expanded to full screen
    private boolean isExpanded = false;
    //the item expanded to full screen
    private ExpandableViewHolder expandView;
    //layout manager used to scroll to desired positions
    private ExpandLinearLayoutManager layoutManager;
    //locks scrolling while expanded
    private boolean lockScrolling = false;
    /**
     * Decorated top of the full-screen item when expansion started. While collapsing, the update
     * listener scrolls by the item's current top minus this value, which returns the item to where
     * it was.
     */
    private int originalScrollPosition = 0;

    /**
     * Used for both expanding and collapsing the full-screen item; its start and end heights are
     * replaced before each start.
     */
    private ValueAnimator expandAnimator = ValueAnimator.ofInt(0, 0);


    public ExpandableRecycler(Context context) {
        this(context, null);
    }

    public ExpandableRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // Only constructors passing through here set layoutManager, which expandFullScreen,
        // closeFullScreen, the update listener and the adapter all read.
        layoutManager = new ExpandLinearLayoutManager(context);
        setLayoutManager(layoutManager);
    }

    public ExpandableRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //create expand animator
        expandAnimator.setDuration(EXPAND_ANIMATION_TIME);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        //listen to update values
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //set layout height from animator and layout
                Integer size = (Integer) animation.getAnimatedValue();
                if (expandView != null) {
                    expandView.itemView.getLayoutParams().height = size;
                    expandView.itemView.requestLayout();

                    // While expanding, the item's whole top offset is scrolled away so it stays
                    // pinned at the top as it grows. While collapsing, it scrolls back toward its
                    // starting offset. For example, a current top of 0 with originalScrollPosition
                    // 240 scrolls by -240.
                    int scrollDistance;
                    if (isExpanded) {
                        scrollDistance = layoutManager.getDecoratedTop(expandView.itemView);
                    } else {
                        scrollDistance = (layoutManager.getDecoratedTop(expandView.itemView)) - originalScrollPosition;
                    }

                    log("onAnimationUpdate scrollDistance=" + scrollDistance);
                    //scroll to the view
                    if (getScrollState() == SCROLL_STATE_IDLE) {
                        smoothScrollBy(0, scrollDistance);
                    }
                }
            }
        });

        //disable touch for all other views while animating
        expandAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared here and set again on end, so touches are redirected by onTouchEvent for
                // the length of each full-screen animation.
                isTouchable = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTouchable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Does nothing if an item is already full screen. Heights come from the live views: for
     * example, a 200 px item in a 1200 px recycler animates from 200 to 1200.
     */
    private void expandFullScreen(ExpandableViewHolder viewHolder) {
        if (!isExpanded) {
            isExpanded = true;
            lockScrolling = true;
            expandView = viewHolder;
            viewHolder.originalHeight = viewHolder.itemView.getHeight();
            viewHolder.expandHeight = getHeight();

            expandAnimator.setIntValues(viewHolder.originalHeight, viewHolder.expandHeight);
            expandAnimator.start();

            //get distance remained to the top
            originalScrollPosition = layoutManager.getDecoratedTop(viewHolder.itemView);
            log("expandFullScreen scrollDistance=" + originalScrollPosition);
            //scroll to the view
            smoothScrollBy(0, originalScrollPosition);
        }
    }

    private void closeFullScreen() {
        if (isExpanded) {
            isExpanded = false;
            lockScrolling = false;
            // Unlocks immediately, whereas locking waits for an idle scroll state in
            // onScrollStateChanged.
            layoutManager.setLockScrolling(false);
            // expandView is non-null here because isExpanded is only set true together with it in
            // expandFullScreen.
            expandAnimator.setIntValues(expandView.expandHeight, expandView.originalHeight);
            expandAnimator.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean touchResult;
        log("onTouchEvent");

        // During an animation, events go only to the full-screen item's view and are always
        // reported as consumed, so the list itself does not scroll.
        if (isTouchable) {
            touchResult = super.onTouchEvent(e);
        } else {
            boolean childTouch = false;
            if (expandView != null) {
                childTouch = expandView.itemView.onTouchEvent(e);
            }
            log("child touch=" + childTouch);
            touchResult = true;
        }
        return touchResult;
    }

    private void log(String log) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        log("scrollState=" + state);
        // Locks only once the expand animation and the scroll to the top have both finished and
        // the item is still full screen.
        if (state == SCROLL_STATE_IDLE && isExpanded && !expandAnimator.isRunning() && lockScrolling) {
            layoutManager.setLockScrolling(true);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }


    /****
     * Public classes
     */

    /**
     * Adapter with expand functionality
     */
    public static abstract class ExpandableAdapter<VH extends ExpandableViewHolder> extends RecyclerView.Adapter<VH> {
        /**
         * Set only when attached to an ExpandableRecycler. expandFullScreen and close check it for
         * null; collapseAllExcept uses it directly.
         */
        private ExpandableRecycler recyclerInstance;


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (recyclerView instanceof ExpandableRecycler) {
                recyclerInstance = (ExpandableRecycler) recyclerView;
            } else {
                Log.e(TAG, "expandable functionality not available. Adapter must be added to an ExpandableRecycler");
            }
        }

        /**
         * Expand view to full screen
         */
        public void expandFullScreen(VH viewHolder) {
            if (recyclerInstance != null) recyclerInstance.expandFullScreen(viewHolder);
        }

        /**
         * Close expanded full screen view
         */
        public void close() {
            if (recyclerInstance != null) recyclerInstance.closeFullScreen();
        }

        /**
         * Collapse all visible views except the given
         */
        public void collapseAllExcept(VH openedView) {
            ExpandLinearLayoutManager layoutManager = recyclerInstance.layoutManager;
            // Only visible positions are walked; expanded holders outside that range are reset
            // when onViewRecycled runs for them.
            int startElement = layoutManager.findFirstVisibleItemPosition();
            int lastElement = layoutManager.findLastVisibleItemPosition();
            for (int i = startElement; i <= lastElement; i++) {
                VH viewHolder = (VH) recyclerInstance.findViewHolderForAdapterPosition(i);
                // Holders are matched by id rather than identity, so openedView.id must be
                // non-null, and any holder sharing its id stays open.
                if (!openedView.id.equals(viewHolder.id) && viewHolder.isExpanded) {
                    viewHolder.toggle();
                }
            }
        }

        @Override
        public void onViewRecycled(VH holder) {
            // Restores the stored resting height so a reused holder does not start at an expanded
            // size.
            if(holder.isExpanded){
                holder.itemView.getLayoutParams().height = holder.originalHeight;
                holder.isExpanded = false;
            }

            super.onViewRecycled(holder);
        }
    }

    /**
     * ViewHolder that implements basic functionality for expansion
     */

    public static class ExpandableViewHolder extends RecyclerView.ViewHolder implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
        /*
         * Whether view is expanded
         */
        public boolean isExpanded = false;
        /*
         * List view original height
         */
        public int originalHeight;
        /*
         * List view expanded height
         */
        public int expandHeight;
        /*
         * List view difference in height from original
         */
        public int expandBy;

        /**
         * Owned by this holder and separate from the recycler's full-screen animator; the holder
         * itself listens to its updates and its end.
         */
        public ValueAnimator expandAnimator;

        public String id;

        public CardUpdateListener cardUpdateListener;
        public CardExpendedListener cardExpendedListener;

        public ExpandableViewHolder(View itemView) {
            super(itemView);
            expandAnimator = ValueAnimator.ofInt();
            expandAnimator.addUpdateListener(this);
            expandAnimator.addListener(this);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Fires only when the finished animation was an expansion, since collapse clears
            // isExpanded before starting.
            if(isExpanded && cardExpendedListener != null) {
                cardExpendedListener.onCardExpended();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Animate the view to the given height
         */
        public void expand(int height) {
            if (!isExpanded) {
                // The first expansion records the current height as the resting height. Later
                // expansions reuse that stored value even if the view's height has since changed.
                if (originalHeight == 0) {
                    originalHeight = itemView.getHeight();
                }
                expandHeight = height;
                isExpanded = true;
                // For example, a resting height of 200 with expandBy 150 via toggle animates from
                // 200 to 350.
                expandAnimator.setIntValues(originalHeight, height);
                expandAnimator.start();
            }
        }

        /**
         * Animate the view back to its original height
         */
        public void collapse() {
            if (isExpanded) {
                isExpanded = false;
                expandAnimator.setIntValues(expandHeight, originalHeight);
                expandAnimator.start();
            }
        }

        /**
         * Toggle from current state
         */
        public void toggle() {
            if (isExpanded) {
                collapse();
            } else {
                // expandBy is never assigned in this class, so it stays 0, and the view keeps its
                // size, unless a caller sets it.
                expand(itemView.getHeight() + expandBy);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer size = (Integer) animation.getAnimatedValue();
            itemView.getLayoutParams().height = size;
            itemView.requestLayout();
            if(cardUpdateListener != null) {
                // The fraction runs 0 to 1 while expanding and 1 to 0 while collapsing, so it
                // always reports how open the card is. For example, a quarter of the way through a
                // collapse reports 0.75.
                if(isExpanded){
                    cardUpdateListener.onCardUpdate(animation.getAnimatedFraction());
                } else {
                    cardUpdateListener.onCardUpdate(1 - animation.getAnimatedFraction());
                }
            }
        }

        public CardUpdateListener getCardUpdateListener() {
            return cardUpdateListener;
        }

        public void setCardUpdateListener(CardUpdateListener cardUpdateListener) {
            this.cardUpdateListener = cardUpdateListener;
        }
    }

    public static abstract class CardUpdateListener {
        /**
         * Fraction of items expansion. Takes values between 0 and 1
         */
        public abstract void onCardUpdate(float fraction);
    }

    public static abstract class CardExpendedListener {
        /**
         * Called when the view expand is finished.
         */
        public abstract void onCardExpended();
    }

}
