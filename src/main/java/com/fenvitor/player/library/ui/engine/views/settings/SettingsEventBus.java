package com.fenvitor.player.library.ui.engine.views.settings;

import com.fenvitor.player.library.managers.EventBus;

import rx.Observable;

/**
 * Taps on settings rows. Each screen observes only the row classes it built.
 */
public class SettingsEventBus extends EventBus<SettingsItem> {
    private static final SettingsEventBus instance = new SettingsEventBus();

    public static SettingsEventBus getInstance() {
        return instance;
    }

    /**
     * The posted items that are instances of the given class, e.g. every ApplicationSettingsItem
     * including a NielsenSettingsItem.
     */
    public <T> Observable<T> observeEvents(Class<T> eventClass) {
        return observe().ofType(eventClass);
    }
}
