/*
 * Provides one shared string event bus, created eagerly in a static field and reached through
 * getInstance; the constants below are navigation action names that can be posted on it.
 */
package com.fenvitor.player.library.ui.engine.views;

import com.fenvitor.player.library.managers.EventBus;

public class GeneralActionBus extends EventBus<String> {

    private static final GeneralActionBus instance = new GeneralActionBus();

    public static GeneralActionBus getInstance() {
        return instance;
    }

    public static final String SHOW_HOME = "show_home";
    public static final String SHOW_PLAYER = "show_player";
    public static final String OPEN_LEFT_MENU = "open_left_menu";
    public static final String CLOSE_LEFT_MENU = "close_left_menu";



}
