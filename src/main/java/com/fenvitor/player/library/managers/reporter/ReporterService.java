package com.fenvitor.player.library.managers.reporter;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit endpoints relative to the an_player_api base URL.
 */
public interface ReporterService {

    /**
     * A listener's report: a message and a photo, as multipart form parts "message" and "photo".
     */
    @Multipart
    @POST("stations/{stationUid}/reports")
    Observable<ResponseBody> sendReport(@Path("stationUid") String stationUid, @Part("message") RequestBody message,
                                        @Part MultipartBody.Part photo);
}
