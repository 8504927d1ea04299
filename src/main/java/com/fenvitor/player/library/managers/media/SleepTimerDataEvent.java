package com.fenvitor.player.library.managers.media;

/**
 * A tick of the sleep timer: the seconds left while it runs (progress), or 0 once it has run out
 * (done).
 */
public class SleepTimerDataEvent {
    public enum Status {progress, done}

    private final long secondsLeft;
    private final Status status;

    public SleepTimerDataEvent(long secondsLeft, Status status) {
        this.secondsLeft = secondsLeft;
        this.status = status;
    }

    public long getSecondsLeft() {
        return secondsLeft;
    }

    public Status getStatus() {
        return status;
    }
}
