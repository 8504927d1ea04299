package com.fenvitor.player.library.expandrecycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the ExpandableRecycler, whose scrolling can be locked while an item
 * fills the screen.
 */
public class ExpandLinearLayoutManager extends LinearLayoutManager {

    private boolean lockScrolling = false;

    public ExpandLinearLayoutManager(Context context) {
        super(context);
    }

    public void setLockScrolling(boolean lockScrolling) {
        this.lockScrolling = lockScrolling;
    }

    @Override
    public boolean canScrollVertically() {
        return !lockScrolling && super.canScrollVertically();
    }
}
