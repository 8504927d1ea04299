package com.fenvitor.player.library.managers;

/**
 * Where an install came from: the store's referrer text and the station and stream it names.
 */
public class Referrer {
    private final String value;
    private final String stationId;
    private final String streamId;

    public Referrer(String value, String stationId, String streamId) {
        this.value = value;
        this.stationId = stationId;
        this.streamId = streamId;
    }

    public String getValue() {
        return value;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStreamId() {
        return streamId;
    }
}
