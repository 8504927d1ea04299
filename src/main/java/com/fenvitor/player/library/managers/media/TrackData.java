package com.fenvitor.player.library.managers.media;

/**
 * What a live stream says it is playing now, such as the ICY StreamTitle "Artist - Title".
 */
public class TrackData {
    private final String title;

    public TrackData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
