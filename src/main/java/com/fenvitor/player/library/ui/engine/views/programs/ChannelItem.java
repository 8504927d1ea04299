package com.fenvitor.player.library.ui.engine.views.programs;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.fenvitor.playerlibrary.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel as a parent row of the expandable channels list, its streams being the children.
 */
public class ChannelItem extends Channel implements ParentListItem {

    /**
     * Copies the channel; the streams are shared with it.
     */
    public ChannelItem(Channel channel) {
        setId(channel.getId());
        setName(channel.getName());
        setDescription(channel.getDescription());
        setImage(channel.getImage());
        setPriority(channel.getPriority());
        setQuality(channel.getQuality());
        setStreams(channel.getStreams());
    }

    public static List<ChannelItem> transformList(List<Channel> channels) {
        List<ChannelItem> items = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                items.add(new ChannelItem(channel));
            }
        }
        return items;
    }

    @Override
    public List<?> getChildItemList() {
        return getStreams();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
