package com.fenvitor.player.library.ui;

import com.fenvitor.player.library.managers.EventBus;

/**
 * Whether the activity is in full screen, posted by BaseActivity after each change.
 */
public class FullScreenStatusBus extends EventBus<Boolean> {
    private static final FullScreenStatusBus instance = new FullScreenStatusBus();

    public static FullScreenStatusBus getInstance() {
        return instance;
    }
}
