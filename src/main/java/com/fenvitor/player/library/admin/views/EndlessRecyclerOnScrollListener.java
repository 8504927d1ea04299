package com.fenvitor.player.library.admin.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last rows of a list come within a few rows of the screen.
 * Pages are counted from 1, the page the list was first filled with, so the first call is
 * onLoadMore(2). After a call no other is made until the list has grown, so a page is asked for
 * once; an empty page therefore ends the loading.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows may remain below the last visible one before the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager linearLayoutManager;
    private int currentPage = 1;
    /**
     * Row count when the last page was asked for, or when the first page arrived.
     */
    private int previousTotal = 0;
    /**
     * True until the first page arrives, and from each onLoadMore until the list grows.
     */
    private boolean loading = true;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * Also runs with dx = dy = 0 after each layout, so a first page shorter than the screen asks
     * for the next one at once.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        // Rows removed from the list (a cancelled notification) lower the count to compare with.
        if (totalItemCount < previousTotal) {
            previousTotal = totalItemCount;
        }

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Called on the main thread with the number of the page to load, 2 for the first call.
     */
    public abstract void onLoadMore(int current_page);
}
