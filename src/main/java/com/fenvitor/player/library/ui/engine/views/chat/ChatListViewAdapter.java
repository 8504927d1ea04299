/*
 * Feeds a list of chat comments to a RecyclerView with one ChatItemView per row; each bind
 * delegates to setChatItem.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenvitor.playerlibrary.model.ChatComment;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewAdapter extends RecyclerView.Adapter<ChatListViewAdapter.ViewHolder> {

    private static final String TAG = ChatListViewAdapter.class.getSimpleName();

    private List<ChatComment> items;

    public ChatListViewAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebinds everything; later changes
     * to that list appear on the next bind.
     */
    public void setComments(List<ChatComment> comments) {
        items = comments;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same view type, and rows are built in code rather than inflated here.
        return new ViewHolder(new ChatItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ChatItemView chatItem;

        public ViewHolder(ChatItemView itemView) {
            super(itemView);
            chatItem = itemView;
        }

        public void bind(ChatComment chatComment) {
            chatItem.setChatItem(chatComment);
        }
    }
}
