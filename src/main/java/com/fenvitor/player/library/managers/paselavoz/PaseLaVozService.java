/*
 * Declares one Retrofit call that posts a PaseLaVozRequest body to paselavoz/location and returns
 * the server's PaseLaVozResponse through an rx Observable.
 */
package com.fenvitor.player.library.managers.paselavoz;

import com.fenvitor.player.library.model.PaseLaVozRequest;
import com.fenvitor.player.library.model.PaseLaVozResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit endpoints relative to the an_player_api base URL.
 */
public interface PaseLaVozService {

    @POST("paselavoz/location")
    Observable<PaseLaVozResponse> updateLocation(@Body PaseLaVozRequest request);
}
