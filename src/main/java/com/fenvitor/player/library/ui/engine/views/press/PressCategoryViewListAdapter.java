/*
 * Feeds a RecyclerView with ready-made UI components, one per row. onCreateViewHolder inflates an
 * empty frame, and onBindViewHolder moves the component at that position into the frame.
 * onViewRecycled cleans the component the holder carried and forgets it. The adapter keeps a
 * reference to the caller's list rather than its own copy, so changes to that list must be
 * followed by the usual notify calls.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.List;

public class PressCategoryViewListAdapter
        extends RecyclerView.Adapter<PressCategoryViewListAdapter.ViewHolder> {
    private static final String TAG = PressCategoryViewListAdapter.class.getSimpleName();
    private List<UIObject> rowObjects;
    private List<UIComponent> components;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout content;

        /**
         * The component now shown in this holder, kept so that onViewRecycled can clean it.
         */
        UIComponent uiComponent;

        public ViewHolder(FrameLayout v) {
            super(v);
            content = v;
        }

        public void setComponent(UIComponent uiComponent) {
            Log.d(TAG, "setComponent " + uiComponent.getTYPENAME());
            this.uiComponent = uiComponent;
            // The frame is emptied first, so a reused holder never shows two components.
            content.removeAllViews();
            if (uiComponent.getView() != null) {
                // An Android view can have only one parent. A component view still attached
                // elsewhere, such as in another holder's frame, is therefore detached before it is
                // added here.
                if (uiComponent.getView().getParent() != null) {
                    ViewGroup vg = (ViewGroup) uiComponent.getView().getParent();
                    vg.removeView(uiComponent.getView());
                }
                content.addView(uiComponent.getView());
            }
        }
    }

    public PressCategoryViewListAdapter(List<UIComponent> uiComponents) {
        super();
        components = uiComponents;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PressCategoryViewListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view (an_list_view_entry is the FrameLayout container for every entry)
        FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.an_list_view_entry, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding builds nothing new: the same component object from the list is shown, so its
        // view moves between holders.
        UIComponent component = components.get(position);
        holder.setComponent(component);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.d(TAG, "onViewRecycled");
        // Clearing the reference after cleaning keeps a later recycle of the same holder from
        // cleaning the component again.
        if (holder.uiComponent != null) {
            holder.uiComponent.clean();
            holder.uiComponent = null;
        }
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    /**
     * The base implementation gives every row the same type, so any holder can show any component.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
