/*
 * Feeds a fixed list of already-built UIComponents to a RecyclerView, one item per component, in
 * list order. Each entry is a FrameLayout holder. Binding moves the component's existing view into
 * that frame, first taking it out of whatever parent it had, since a view can have only one
 * parent. The adapter keeps the caller's list object itself, so clearing that list elsewhere also
 * changes getItemCount.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;

import java.util.List;

/**
 * Item adapter for RecyclerView control
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.ViewHolder> {
    private static final String TAG = ListViewAdapter.class.getSimpleName();
    private List<UIComponent> components;
    /**
     * RecyclerView.HORIZONTAL or VERTICAL. It decides how entry frames are sized in
     * onCreateViewHolder.
     */
    private int orientation;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public FrameLayout content;
        /**
         * The component last bound to this holder.
         */
        UIComponent uiComponent;
        public ViewHolder(FrameLayout v) {
            super(v);
            content = v;
        }

        public void setComponent(UIComponent uiComponent) {
            Log.d(TAG, "setComponent " +uiComponent.getTYPENAME());
            this.uiComponent = uiComponent;
            // The frame is emptied first, so a holder reused for another position never shows two
            // component views.
            content.removeAllViews();
            if (uiComponent.getView()!=null){
                // The component's view may still sit in another holder's frame after recycling. It
                // is detached from there before being added here.
                if (uiComponent.getView().getParent() != null){
                    ViewGroup parent = (ViewGroup) uiComponent.getView().getParent();
                    parent.removeView(uiComponent.getView());
                }
                content.addView(uiComponent.getView());
            }
        }

    }

    public ListViewAdapter(List<UIComponent> components, int orientation) {
        this.components = components;
        this.orientation=orientation;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The entry layout is inflated with the RecyclerView as parent but not attached, so its
        // XML layout params are kept.
        FrameLayout inflatedView = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.an_list_view_entry, parent, false);
        ViewGroup.LayoutParams layoutParams = inflatedView.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Entries fill the list's cross axis and wrap along the scroll axis. In a horizontal list
        // each entry spans the full height and is as wide as its content.
        if (orientation == RecyclerView.HORIZONTAL){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        inflatedView.setLayoutParams(layoutParams);

        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position maps directly to the list index, with no filtering of entries.
        UIComponent component = components.get(position);
        holder.setComponent(component);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Nothing is released on recycle. The component's view stays in the frame until the holder
        // is bound again.
        Log.d(TAG, "onViewRecycled");
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base default, so all entries share one view type and any holder can be
        // reused for any position.
        return super.getItemViewType(position);
    }
}
