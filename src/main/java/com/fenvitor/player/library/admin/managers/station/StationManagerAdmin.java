/*
 * Forwards station and topic requests to the editor API, subscribing each on the io scheduler and
 * observing on the Android main thread, without holding any results. The instance exists only
 * after initialize, which also initializes ChannelsManager and builds the Retrofit client from the
 * editor API base URL resource. clean discards both the client and the instance.
 */
package com.fenvitor.player.library.admin.managers.station;

import android.content.Context;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.Station;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Centralize all station management for admin player
 */
public class StationManagerAdmin {

    private static final String TAG = StationManagerAdmin.class.getSimpleName();

    /**
     * Retrofit client to use with StationServiceAdmin, requires an API base url in the resources (string format)
     */
    private ANRetrofit<StationServiceAdmin> anRetrofit;

    /**
     * Singleton
     */
    private static StationManagerAdmin instance;

    /**
     * Constructor
     */
    private StationManagerAdmin(Context context) {

        // Initialize the channels manager
        ChannelsManager.initialize(context);

        // Init the retrofit instances
        anRetrofit = new ANRetrofit.Builder<StationServiceAdmin>()
                .baseUrl(context.getString(R.string.an_editor_api))
                .setService(StationServiceAdmin.class)
                .build();

    }

    /**
     * The topic calls put the station uid in the URL path, so all three address the same
     * stations/{uid}/topics resource and differ only by HTTP method.
     */
    public Observable<List<Topic>> getTopics(Long stationUid) {
        return anRetrofit.getService().getTopics(stationUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Topic> createTopic(Long stationUid, Topic topic) {
        return anRetrofit.getService().createTopic(stationUid, topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses PUT on the collection path with the topic in the body, so the URL names only the
     * station and the body identifies the topic.
     */
    public Observable<Topic> updateTopic(Long stationUid, Topic topic) {
        return anRetrofit.getService().updateTopic(stationUid, topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Simple load data request
     *
     * @return stations observable
     */
    public Observable<List<Station>> getUserStations() {
        // The current time in milliseconds is sent as the time query value, so calls made in
        // different milliseconds request different URLs, for example time=1000 and then time=1001.
        return anRetrofit.getService().getUserStations(System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the paging parameters as the request body and, unlike getUserStations, adds no
     * timestamp.
     */
    public Observable<List<Station>> getStations(PagedQueryParams params) {
        return anRetrofit.getService().getStations(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ANRetrofit<StationServiceAdmin> getAnRetrofit() {
        return anRetrofit;
    }

    public static void initialize(Context context) {
        instance = new StationManagerAdmin(context);
    }

    public static StationManagerAdmin getInstance() {
        return instance;
    }

    public void cleanInternal() {
        anRetrofit = null;
    }

    /**
     * The instance field is cleared even when it is already null, so calling clean twice does
     * nothing extra.
     */
    public static void clean() {
        if (instance != null) instance.cleanInternal();
        instance = null;
    }
}
