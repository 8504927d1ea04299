/*
 * Retrofit interface for GET endpoints under a station uid, resolved against the client's base
 * url; each call returns an Observable that performs the request when subscribed. ChannelsManager
 * builds its client from this interface.
 */
package com.fenvitor.player.library.managers.station;

import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Images;
import com.fenvitor.playerlibrary.model.SocialGroup;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.StationNews;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface StationService {

    @GET("stations/{stationUid}/images")
    Observable<Images> getImages(@Path("stationUid") String stationUid);

    @GET("stations/{stationUid}")
    Observable<Station> getStation(@Path("stationUid") String stationUid);

    /**
     * The raw response body is returned unparsed.
     */
    @GET("stations/{stationUid}/layout")
    Observable<ResponseBody> getLayout(@Path("stationUid") String stationUid, @Query("version") long stationVersion);

    /**
     * Example: uid "abc" with Low requests stations/abc/channels?quality=Low.
     */
    @GET("stations/{stationUid}/channels")
    Observable<List<Channel>> getChannels(@Path("stationUid") String stationUid, @Query("quality") String quality);

    @GET("stations/{stationUid}/news")
    Observable<List<StationNews>> getNews(@Path("stationUid") String stationUid);

    @GET("stations/{stationUid}/social")
    Observable<List<SocialGroup>> getSocial(@Path("stationUid") String stationUid);
}
