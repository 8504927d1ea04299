package com.fenvitor.player.library.ui.engine.views.settings;

import com.fenvitor.player.library.managers.EventBus;

/**
 * ApplicationSettingsView posts ACTIVATE_ADMIN after the version row's quick taps; SettingsList
 * then adds the admin card.
 */
public class AdminBus extends EventBus<AdminBus.Action> {

    public enum Action {
        ACTIVATE_ADMIN
    }

    private static final AdminBus instance = new AdminBus();

    public static AdminBus getInstance() {
        return instance;
    }
}
