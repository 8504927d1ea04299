/*
 * Builds a plain-text send intent from a stream's name and URL, wraps it in a system chooser
 * titled with the name, and records the share through AnalyticsManager; initialize must run first,
 * since getInstance returns null until then.
 */
package com.fenvitor.player.library.managers.entry;

import android.content.Context;
import android.content.Intent;

import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * Shares a stream's link through the apps that take text.
 */
public class ShareManager {
    private static ShareManager instance;

    private final Context context;

    private ShareManager(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        instance = new ShareManager(context);
    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Opens the share chooser with the stream's name and link.
     */
    public void shareStream(Stream stream) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, stream.getName());
        send.putExtra(Intent.EXTRA_TEXT, stream.getName() + " " + stream.getUrl());
        Intent chooser = Intent.createChooser(send, stream.getName());
        // The stored context need not be an activity, and starting an activity from outside one
        // requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        AnalyticsManager.getInstance().trackShare(stream);
    }
}
