package com.fenvitor.player.library.ui.engine.views.station;

import com.fenvitor.player.library.managers.EventBus;

/**
 * Web page URLs that PlayerManager asks to show; MasterDetailViewGroup opens them in a web view.
 */
public class OpenHtmlBus extends EventBus<String> {
    private static final OpenHtmlBus instance = new OpenHtmlBus();

    public static OpenHtmlBus getInstance() {
        return instance;
    }
}
