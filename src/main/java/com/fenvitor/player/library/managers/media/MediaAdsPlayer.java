package com.fenvitor.player.library.managers.media;

import android.content.Context;

/**
 * Player for the audio of media ads, kept apart from the entry players so that an ad never
 * replaces the stream PlayerManager knows about. AdsManager stops it whenever the entry changes.
 */
public class MediaAdsPlayer {
    private final Context context;

    public MediaAdsPlayer(Context context) {
        this.context = context;
    }

    /**
     * No ad audio is started through this player yet, so there is nothing playing to end.
     */
    public void stop() {
    }
}
