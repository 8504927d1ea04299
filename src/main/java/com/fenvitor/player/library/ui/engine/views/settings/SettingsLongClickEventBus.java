package com.fenvitor.player.library.ui.engine.views.settings;

import com.fenvitor.player.library.managers.EventBus;

import rx.Observable;

/**
 * Long presses on settings rows, filtered by row class like SettingsEventBus.
 */
public class SettingsLongClickEventBus extends EventBus<SettingsItem> {
    private static final SettingsLongClickEventBus instance = new SettingsLongClickEventBus();

    public static SettingsLongClickEventBus getInstance() {
        return instance;
    }

    public <T> Observable<T> observeEvents(Class<T> eventClass) {
        return observe().ofType(eventClass);
    }
}
