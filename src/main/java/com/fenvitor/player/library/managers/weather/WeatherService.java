package com.fenvitor.player.library.managers.weather;

import com.fenvitor.playerlibrary.model.Weather;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit endpoints relative to the an_player_api base URL.
 */
public interface WeatherService {

    @GET("stations/{stationUid}/weather")
    Observable<Weather> getWeather(@Path("stationUid") String stationUid);
}
