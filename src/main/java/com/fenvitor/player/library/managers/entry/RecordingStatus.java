package com.fenvitor.player.library.managers.entry;

/**
 * Download state of one stream, as RecordingsManager reports it to the stream rows.
 */
public class RecordingStatus {

    public enum Status {DOWNLOADED, NOT_DOWNLOADED, DOWNLOADING}

    public Status status;

    /**
     * Percentage downloaded, 0 to 100. Only meaningful while DOWNLOADING.
     */
    public int progress;

    public RecordingStatus(Status status) {
        this.status = status;
    }
}
