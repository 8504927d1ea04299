package com.fenvitor.player.library.ui;

import com.fenvitor.player.library.managers.EventBus;

/**
 * Requests to enter (true) or leave (false) full screen; BaseActivity carries them out.
 */
public class FullScreenRequestBus extends EventBus<Boolean> {
    private static final FullScreenRequestBus instance = new FullScreenRequestBus();

    public static FullScreenRequestBus getInstance() {
        return instance;
    }
}
