/*
 * Keeps one process-wide client for the editor API's topic endpoints and offers paged listing,
 * creation, update and deletion of topics as observables. initialize must run before getInstance
 * is used: it builds the instance, whose constructor first initializes ChannelsManager with the
 * same context and then builds an ANRetrofit over TopicsServiceAdmin, with the base URL taken from
 * a string resource. Each request method gets the service from that client and returns its call
 * set to run on the io scheduler and deliver on the Android main thread. clean drops the client
 * and the instance, after which getInstance returns null until initialize runs again.
 */
package com.fenvitor.player.library.admin.managers.topics;

import android.content.Context;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicsManagerAdmin {

    private static final String TAG = TopicsManagerAdmin.class.getSimpleName();

    private ANRetrofit<TopicsServiceAdmin> anRetrofit;

    private static TopicsManagerAdmin instance;

    /**
     * Private so that initialize is the only way to build an instance.
     */
    private TopicsManagerAdmin(Context context)
    {
        ChannelsManager.initialize(context);

        anRetrofit = new ANRetrofit.Builder<TopicsServiceAdmin>()
                .baseUrl(context.getString(R.string.an_editor_api))
                .setService(TopicsServiceAdmin.class)
                .build();
    }

    /**
     * Page in topics of this station
     *
     * @return List<Topic> paged
     */
    public Observable<List<Topic>> getPagedTopics(PagedQueryParams paramsModel) {
        // subscribeOn moves the network call off the main thread, and observeOn hands results and
        // errors back on the main thread, where subscribers may touch views.
        return anRetrofit.getService()
                .getPagedTopics(paramsModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Create a topic
     *
     * @return Topic in response
     */
    public Observable<Topic> createTopic(Topic paramsModel) {
        return anRetrofit.getService()
                .createTopic(paramsModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Update a topic
     *
     * @return Topic in response
     */
    public Observable<Topic> updateTopic(Topic paramsModel) {
        return anRetrofit.getService()
                .updateTopic(paramsModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delete a topic by id
     *
     * @return Response in response
     */
    public Observable<ResponseBody> deleteTopic(Long id) {
        return anRetrofit.getService()
                .deleteTopic(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public ANRetrofit<TopicsServiceAdmin> getAnRetrofit() {
        return anRetrofit;
    }

    /**
     * Singleton constructor
     *
     * @param context
     */
    public static void initialize(Context context) {
        // Each call replaces any earlier instance without calling cleanInternal on it.
        instance = new TopicsManagerAdmin(context);
    }

    public static TopicsManagerAdmin getInstance() {
        return instance;
    }

    public void cleanInternal() {
        anRetrofit = null;
    }

    public static void clean() {
        // The null check lets clean run before initialize or twice in a row.
        if (instance != null)
            instance.cleanInternal();
        instance = null;
    }
}
