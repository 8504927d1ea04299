package com.fenvitor.player.library.managers.analytics;

import com.fenvitor.playerlibrary.model.Statistic;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint relative to the an_player_api base URL. It returns a Call because
 * AudioNowAnalytics uploads synchronously on its own background thread.
 */
public interface StatisticsService {

    @POST("statistics/events")
    Call<Void> uploadStatisticsEvents(@Body Statistic statistic);
}
