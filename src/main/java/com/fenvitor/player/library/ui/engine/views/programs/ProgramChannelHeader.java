package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.playerlibrary.model.Channel;

import lombok.Getter;

/**
 * The channel itself, shown at the top of its page with the follow button.
 */
class ProgramChannelHeader extends ProgramChannelItem {

    @Getter
    private Channel channel;

    ProgramChannelHeader(Channel channel) {
        this.channel = channel;
    }
}
