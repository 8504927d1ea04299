/*
 * Shows a list of topics as toggle buttons and tracks which ones the user has checked. Each bind
 * restores a button's checked state from selectedTopics, then attaches a listener that adds or
 * removes that topic and reports the new count to the optional Callback. getSelectedTopics exposes
 * that same list.
 */
package com.fenvitor.player.library.admin.views.topics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {
    private List<Topic> categories;
    /**
     * Membership is tested with contains and remove, so selection follows Topic.equals rather than
     * row position and is kept when views are recycled.
     */
    private List<Topic> selectedTopics = new ArrayList<>();
    private Callback callback;

    public TopicsAdapter(List<Topic> categories) {
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.an_admin_push_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Topic topic = categories.get(position);
        holder.name.setText(topic.getName());
        // Detach the recycled listener so restoring the checked state does not alter the selection
        holder.name.setOnCheckedChangeListener(null);
        holder.name.setChecked(selectedTopics.contains(topic));
        holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedTopics.add(topic);
                } else {
                    selectedTopics.remove(topic);
                }
                if (callback != null) {
                    // Receives the count after the change, e.g. checking a third topic reports 3.
                    callback.topicsSelection(selectedTopics.size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public List<Topic> getSelectedTopics() {
        // Returns the adapter's own list, not a copy, so later toggles keep changing what the
        // caller holds.
        return selectedTopics;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TopicButton name;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires the an_push_category view in the item layout to be a TopicButton.
            name = (TopicButton) itemView.findViewById(R.id.an_push_category);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void topicsSelection(int size);
    }
}
