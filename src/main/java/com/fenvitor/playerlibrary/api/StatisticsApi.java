package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.Statistic;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Api for posting statistic events
 */
public interface StatisticsApi {

    /**
     * Posts an action. Requires authentication (#{tv.zen.doc:tag=auth}).
     *
     * @param statisticEvent The event being posted.
     * @return Returns an empty result.
     */
    @Headers("Content-Type:application/json")
    @POST("statistics/events")
    Observable<Void> create(@Body Statistic statisticEvent);
}
