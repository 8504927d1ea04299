/*
 * Fetches a station's weather through the WeatherService endpoint, built once by ANRetrofit on the
 * an_player_api base URL. subscribeToWeather makes one request per call and runs it on the io
 * scheduler. Its answer is delivered on the main thread. initialize must run before getInstance,
 * which otherwise returns null.
 */
package com.fenvitor.player.library.managers.weather;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.playerlibrary.model.Weather;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks the server for the current weather of a station; every subscription makes a new request,
 * answered on the main thread.
 */
public class WeatherManager {
    private static final String TAG = WeatherManager.class.getSimpleName();
    private static WeatherManager instance;

    private ANRetrofit<WeatherService> anRetrofit;

    public static WeatherManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new WeatherManager(context);
    }

    private WeatherManager(Context context) {
        anRetrofit = new ANRetrofit.Builder<WeatherService>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(WeatherService.class)
                .build();
    }

    /**
     * Returns the Subscription so the caller can cancel it; on failure the error is only logged
     * and action is never called.
     */
    public Subscription subscribeToWeather(final String stationId, Action1<Weather> action) {
        return anRetrofit.getService().getWeather(stationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "error getting the weather of station-" + stationId, throwable);
                    }
                });
    }
}
