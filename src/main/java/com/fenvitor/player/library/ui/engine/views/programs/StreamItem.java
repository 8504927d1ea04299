/*
 * Wraps a Stream as a program-channel list item; Lombok generates getStream() for the field.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.playerlibrary.model.Stream;

import lombok.Getter;

class StreamItem extends ProgramChannelItem {

    @Getter
    private Stream stream;

    StreamItem(Stream stream) {
        this.stream = stream;
    }
}
