package com.fenvitor.player.library.ui.engine.views.programs;

/**
 * An entry of a program channel page: the channel header, a group header or a stream.
 */
public abstract class ProgramChannelItem {
}
