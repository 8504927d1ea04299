package com.fenvitor.player.library.ui.engine.views.reporter;

import com.fenvitor.player.library.managers.EventBus;

/**
 * What was tapped in the device photo grids: an {@link Image} to send, or an {@link Album} to
 * open in full.
 */
public class PhotoPickerBus extends EventBus<Object> {
    private static final PhotoPickerBus instance = new PhotoPickerBus();

    public static PhotoPickerBus getInstance() {
        return instance;
    }
}
