package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.StationAdConfig;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Each method returns an Observable that sends the request when subscribed. The path is resolved
 * against the client's base URL, and stationId is URL-encoded into one segment.
 */
public interface AdsApi {

    /**
     * Gets a response that contains the base configuration for ad integration for a specific station.
     *
     * @param stationId The unique identifier of the station.
     * @return Returns the ad configuration.
     */
    @GET("ads/stations/{stationId}")
    Observable<StationAdConfig> getStationConfigs(@Path("stationId") String stationId);
}
