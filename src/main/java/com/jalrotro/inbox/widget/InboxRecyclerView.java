/*
 * Builds a vertical RecyclerView as the dragable content of InboxLayoutBase and answers whether
 * the list sits at its top or its bottom. createDragableView stores the view and its
 * LinearLayoutManager in fields that setAdapter and both readiness checks read, so it must run
 * before any of them. A list with no adapter or no items counts as ready at both ends.
 */
package com.jalrotro.inbox.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class InboxRecyclerView extends InboxLayoutBase<RecyclerView> {

    private RecyclerView dragableView;
    private LinearLayoutManager layoutManager;

    public InboxRecyclerView(Context context) {
        this(context, null);
    }

    public InboxRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InboxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private RecyclerView.Adapter adapter;

    @Override
    protected RecyclerView createDragableView(Context context, AttributeSet attrs) {
        dragableView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);

        dragableView.setId(android.R.id.list);
        dragableView.setLayoutManager(layoutManager);

        return dragableView;
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        dragableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForDragStart() {
        if (dragableView.getAdapter() == null
                || dragableView.getAdapter().getItemCount() == 0) {
            //没有adapter或者adapter里面没有数据
            return true;
        }

        // Positions 0 and 1 both count as being at the top: with first visible position 1 the
        // first child's top is still compared with the list's top, while position 2 or more
        // returns false.
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        /*
         * 处于数据顶部
         */
        if(firstVisiblePos<=1){
            //获取item视图
            View firstVisibleChildView = dragableView.getChildAt(0);
            // If there is no child at index 0, the method falls through to false.
            if (firstVisibleChildView != null) {
                //当item父控件top>=recyclerView父控件top
                return firstVisibleChildView.getTop() >= dragableView.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForDragEnd() {
        if (dragableView.getAdapter() == null
                || dragableView.getAdapter().getItemCount() == 0) {
            //没有adapter或者adapter里面没有数据
            return true;
        }

        // With 10 items lastPosition is 9, so the bottom branch is entered once position 8 or 9 is
        // the last visible one.
        int lastPosition = dragableView.getAdapter().getItemCount() - 1;//最后一条
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition(); //当前可视的最后一条
        /**
         * 处于数据底部
         */
        if(lastVisibleItem>= lastPosition-1 ){
            // Turns the adapter position into a child index; for example, first visible 5 and last
            // visible 9 gives child 4.
            int viewPosition = lastVisibleItem - layoutManager.findFirstVisibleItemPosition();
            View lastVisibleChildView = dragableView.getChildAt(viewPosition);
            if (lastVisibleChildView != null) {
                return lastVisibleChildView.getBottom() <= dragableView.getBottom();
            }
        }
        return false;
    }
}
