package com.fenvitor.player.library.managers.ads;

import android.content.Context;

/**
 * Holds the application context for app-share features; the start-up creates it once.
 */
public class AppShareManager {
    private static AppShareManager instance;

    private final Context context;

    private AppShareManager(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new AppShareManager(context);
    }
}
