package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.player.library.managers.EventBus;
import com.fenvitor.playerlibrary.model.Channel;

/**
 * Channels tapped in a programs list page. ProgramsList opens those whose typename is
 * "program_channel".
 */
public class ProgramsListBus extends EventBus<ProgramsListBus.ChannelEvent> {
    private static final ProgramsListBus instance = new ProgramsListBus();

    public static ProgramsListBus getInstance() {
        return instance;
    }

    public static class ChannelEvent {
        // the view type to open the channel in
        public final String typename;
        public final Channel channel;

        public ChannelEvent(String typename, Channel channel) {
            this.typename = typename;
            this.channel = channel;
        }
    }
}
