package com.fenvitor.player.library.ui;

import com.fenvitor.player.library.managers.EventBus;

/**
 * Whether the app runs in leanback (TV) mode, posted by BaseActivity when it starts.
 */
public class LeanBackStatusBus extends EventBus<Boolean> {
    private static final LeanBackStatusBus instance = new LeanBackStatusBus();

    public static LeanBackStatusBus getInstance() {
        return instance;
    }
}
