package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.ArtWorkInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The metadata travels as a query parameter, so characters such as spaces or slashes in a title
 * are URL-encoded instead of splitting the path.
 */
public interface UtilsApi {

    /**
     * Gets the artwork for the specified stream metadata.
     *
     * @param metadata The metadata of the playing stream, usually artist and title.
     * @return Returns the artwork info found for the metadata.
     */
    @GET("utils/artwork")
    Observable<ArtWorkInfo> getArtwork(@Query("metadata") String metadata);
}
