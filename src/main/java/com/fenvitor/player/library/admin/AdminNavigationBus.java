/*
 * Single shared bus typed to admin navigation events, which the admin activity observes and maps
 * to screen changes.
 */
package com.fenvitor.player.library.admin;

import com.fenvitor.player.library.managers.EventBus;

public class AdminNavigationBus extends EventBus<AdminNavigationBus.UiEvent> {

    public enum UiEvent {
        LOGIN,
        SHOW_STATIONS,
        ADMIN,
        SHOW_NOTIFICATIONS,
        SEND_NOTIFICATION,
        SHOW_COUNTRIES,
        CATEGORY_MANAGEMENT,
        LOGOUT,
        BACK
    }

    /**
     * Created eagerly when the class loads, so every caller of getInstance gets the same bus.
     */
    private static final AdminNavigationBus instance = new AdminNavigationBus();

    public static AdminNavigationBus getInstance() {
        return instance;
    }
}
