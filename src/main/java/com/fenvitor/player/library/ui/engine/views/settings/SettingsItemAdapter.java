/*
 * Binds a list of SettingsItem rows into recycled views of one layout and turns taps and long
 * presses into bus posts. The adapter holds the caller's list by reference, and a replacement list
 * arrives through setSettingsItems. Each ViewHolder looks up its item by adapter position when it
 * is tapped instead of keeping the item from bind, so a tap on a row that is no longer bound does
 * nothing.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.R;

import java.util.List;

/**
 * Rows of a settings list. A tap on an enabled row posts its item on SettingsEventBus; a switch
 * row flips its shown state first, and the screen that observes the bus carries the change out. A
 * long press posts the item on SettingsLongClickEventBus.
 */
public class SettingsItemAdapter extends RecyclerView.Adapter<SettingsItemAdapter.ViewHolder> {

    /**
     * Stored as given, not copied, so the SettingsItem objects flipped by a tap are the same ones
     * the caller holds.
     */
    private List<SettingsItem> settingsItems;

    public SettingsItemAdapter(List<SettingsItem> settingsItems) {
        this.settingsItems = settingsItems;
    }

    /**
     * Keeps the given list itself and rebinds every row.
     */
    public void setSettingsItems(List<SettingsItem> settingsItems) {
        this.settingsItems = settingsItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_settings_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(settingsItems.get(position));
    }

    @Override
    public int getItemCount() {
        return settingsItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView primaryText;
        private TextView secondaryText;
        private SwitchCompat stateSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            primaryText = (TextView) itemView.findViewById(R.id.primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
            stateSwitch = (SwitchCompat) itemView.findViewById(R.id.state_switch);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looked up at tap time because a recycled holder is rebound to other
                    // positions, so an item cached at bind time could be stale.
                    SettingsItem item = getItem();
                    if (item == null || !item.isEnabled()) {
                        return;
                    }
                    // The model is flipped before posting so observers read the new state, and the
                    // switch is set by hand because the row is not rebound.
                    if (item.getType() == SettingsItem.Type.SWITCH) {
                        item.setState(!item.getState());
                        stateSwitch.setChecked(item.getState());
                    }
                    SettingsEventBus.getInstance().post(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SettingsItem item = getItem();
                    if (item == null) {
                        // Returning false leaves the long press unconsumed when the row has no
                        // item.
                        return false;
                    }
                    SettingsLongClickEventBus.getInstance().post(item);
                    return true;
                }
            });
        }

        /**
         * The item of this row, or null while the row is not bound to a position.
         */
        private SettingsItem getItem() {
            int position = getAdapterPosition();
            // Covers an unbound holder, where the position is NO_POSITION, and a position past the
            // end of a list that was just replaced.
            return (position == RecyclerView.NO_POSITION || position >= settingsItems.size())
                    ? null : settingsItems.get(position);
        }

        void bind(SettingsItem item) {
            primaryText.setText(item.getPrimaryText());

            if (item.getSecondaryText() != null) {
                secondaryText.setText(item.getSecondaryText());
                secondaryText.setVisibility(View.VISIBLE);
            } else {
                secondaryText.setVisibility(View.GONE);
            }

            if (item.getType() == SettingsItem.Type.SWITCH) {
                stateSwitch.setVisibility(View.VISIBLE);
                stateSwitch.setChecked(item.getState());
            } else {
                stateSwitch.setVisibility(View.GONE);
            }

            // The click listener checks isEnabled on the item as well, so these calls only change
            // how the row looks.
            itemView.setEnabled(item.isEnabled());
            primaryText.setEnabled(item.isEnabled());
            stateSwitch.setEnabled(item.isEnabled());

            // Secondary rows are indented under the row they belong to.
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.an_padding_standard);
            // Set on every bind so a recycled secondary row loses its indent; with a standard
            // padding of 8 px a secondary row starts at 32 px and any other row at 16 px.
            itemView.setPadding(item.isSecondary() ? padding * 4 : padding * 2, itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }
}
