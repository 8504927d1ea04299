/*
 * Holds a stream together with the track data reported for it; both are set once at construction
 * and only read afterwards.
 */
package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * New track data for a stream.
 */
public class TrackDataEvent {
    private final Stream entry;
    private final TrackData trackData;

    /**
     * Neither argument is checked, so a null is kept and returned by its getter.
     */
    public TrackDataEvent(Stream entry, TrackData trackData) {
        this.entry = entry;
        this.trackData = trackData;
    }

    public Stream getEntry() {
        return entry;
    }

    public TrackData getTrackData() {
        return trackData;
    }
}
