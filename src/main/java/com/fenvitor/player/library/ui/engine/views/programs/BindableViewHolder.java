package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row that shows whatever entry it is bound to.
 */
public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object entryElement);
}
