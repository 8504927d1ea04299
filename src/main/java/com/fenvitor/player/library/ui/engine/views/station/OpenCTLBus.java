package com.fenvitor.player.library.ui.engine.views.station;

import com.fenvitor.player.library.managers.EventBus;

/**
 * Call-to-listen numbers (tel: URLs) that PlayerManager asks to dial; MasterDetailViewGroup dials them.
 */
public class OpenCTLBus extends EventBus<String> {
    private static final OpenCTLBus instance = new OpenCTLBus();

    public static OpenCTLBus getInstance() {
        return instance;
    }
}
