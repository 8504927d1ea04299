/*
 * Declares the station and topic endpoints as Retrofit calls returning RxJava Observables,
 * resolved against the base URL of the client that StationManagerAdmin builds.
 */
package com.fenvitor.player.library.admin.managers.station;

import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.Station;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Service interface for API requests (stations)
 */
public interface StationServiceAdmin {

    /**
     * Load the user's stations
     *
     * @return stations observable
     */
    @GET("stations/userstations")
    Observable<List<Station>> getUserStations(@Query("time") Long time);


    /**
     * Load stations with paging parameters
     *
     * @return stations observable
     */
    @POST("stations/pagedResult")
    Observable<List<Station>> getStations(@Body PagedQueryParams pagedQueryParams);

    /**
     * The stationUid value is substituted into the path, so uid 7 gives GET stations/7/topics. A
     * null uid makes Retrofit throw while building the request.
     */
    @GET("stations/{stationUid}/topics")
    Observable<List<Topic>> getTopics(@Path("stationUid") Long stationUid);

    @POST("stations/{stationUid}/topics")
    Observable<Topic> createTopic(@Path("stationUid") Long stationUid, @Body Topic topic);

    /**
     * Shares its path with createTopic, and only the HTTP method tells the server to update the
     * topic instead of creating one.
     */
    @PUT("stations/{stationUid}/topics")
    Observable<Topic> updateTopic(@Path("stationUid") Long stationUid, @Body Topic topic);

}
