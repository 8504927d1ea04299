package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Photo;
import com.fenvitor.playerlibrary.model.PhotoGallery;
import com.fenvitor.playerlibrary.model.SocialGroup;
import com.fenvitor.playerlibrary.model.SocialNews;
import com.fenvitor.playerlibrary.model.Station;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface StationsApi {

    /**
     * Gets the details of the specified station.
     *
     * @param id The unique station identifier.
     * @return Returns a Station model.
     */
    @GET("stations/{id}")
    Observable<Station> getStation(@Path("id") String id);

    /**
     * Gets the latest social news of the specified station.
     *
     * @param id       The unique station identifier.
     * @param networks The allowed social networks.
     * @return Returns the latest social news posts of the station.
     */
    @GET("stations/{id}/news")
    Observable<List<SocialNews>> getStationNews(@Path("id") String id, @Query("networks") List<String> networks);

    /**
     * Gets the details of the social routes configured for the specified station.
     *
     * @param id The unique station identifier.
     * @return Returns the social groups configured for the station.
     */
    @GET("stations/{id}/social")
    Observable<List<SocialGroup>> getSocialItems(@Path("id") String id);

    /**
     * Gets the specified station's configuration
     *
     * @param id      The unique identifier of the station.
     * @param version The layout version.
     * @return Returns the layout of the specified station.
     */
    @GET("stations/{id}/layout")
    Observable<Map<String, Object>> getStationView(@Path("id") String id, @Query("version") Long version);

    /**
     * Gets the streams of a station.
     *
     * @param id      The unique identifier of the station.
     * @param quality The quality of the stream.
     * @return Returns the channels of the station.
     */
    @GET("stations/{id}/channels")
    Observable<List<Channel>> getChannels(@Path("id") String id, @Query("quality") String quality);

    /**
     * Gets the photos galleries available in the specified station.
     *
     * @param id The unique identifier of the station.
     * @return Returns the list of the photo galleries.
     */
    @Headers("Content-Type:application/json")
    @GET("stations/{id}/galleries")
    Observable<List<PhotoGallery>> getGalleries(@Path("id") String id);

    /**
     * Gets the photos for the specified gallery.
     *
     * @param id        The unique station id.
     * @param galleryId The unique gallery id.
     * @return Returns the photo details of the photos inside the gallery.
     */
    @Headers("Content-Type:application/json")
    @GET("stations/{id}/galleries/{galleryId}/photos")
    Observable<List<Photo>> getGalleryPhotos(@Path("galleryId") String galleryId, @Path("id") String id);

}
