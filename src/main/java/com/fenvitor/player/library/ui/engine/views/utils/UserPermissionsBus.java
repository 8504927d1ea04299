package com.fenvitor.player.library.ui.engine.views.utils;

import com.fenvitor.player.library.managers.EventBus;

/**
 * The activity posts each permission result here for the views that asked.
 */
public class UserPermissionsBus extends EventBus<UserPermission> {
    private static final UserPermissionsBus instance = new UserPermissionsBus();

    public static UserPermissionsBus getInstance() {
        return instance;
    }
}
