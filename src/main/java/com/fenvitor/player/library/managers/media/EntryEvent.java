package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * A change in the playback state of a stream, with how long it had played (ms) when it happened.
 */
public class EntryEvent {

    public enum State {
        NONE, PREPARING, STARTED, PAUSED, STOPPED, END, ERROR
    }

    private final Stream entry;
    private final State state;
    private final long playMs;

    public EntryEvent(Stream entry, State state, long playMs) {
        this.entry = entry;
        this.state = state;
        this.playMs = playMs;
    }

    public Stream getEntry() {
        return entry;
    }

    public State getState() {
        return state;
    }

    public long getPlayMs() {
        return playMs;
    }

    @Override
    public String toString() {
        return "EntryEvent{" + (entry == null ? null : entry.getId()) + " " + state + " " + playMs + "ms}";
    }
}
