/*
 * Wraps the notification endpoints of the editor API so each request runs on the io scheduler and
 * its result is delivered on the Android main thread. Methods only forward their arguments to
 * NotificationServiceAdmin and keep no results. initialize must run first, because it builds the
 * Retrofit client from the editor API base URL resource and also initializes ChannelsManager.
 * clean nulls the client and the instance.
 */
package com.fenvitor.player.library.admin.managers.notification;

import android.content.Context;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.editor.model.NotificationStats;
import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.PagedResultStationNotificationExtra;
import com.fenvitor.playerlibrary.editor.model.StationNotification;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Notification management for the admin player
 */
public class NotificationManagerAdmin {

    private static final String TAG = NotificationManagerAdmin.class.getSimpleName();

    /**
     * Retrofit client to use with NotificationServiceAdmin, requires an API base url in the resources (string format)
     */
    private ANRetrofit<NotificationServiceAdmin> anRetrofit;

    /**
     * Singleton
     */
    private static NotificationManagerAdmin instance;

    /**
     * Constructor
     */
    private NotificationManagerAdmin(Context context) {

        // Initialize the channels manager
        ChannelsManager.initialize(context);

        // Init the retrofit instances
        anRetrofit = new ANRetrofit.Builder<NotificationServiceAdmin>()
                .baseUrl(context.getString(R.string.an_editor_api))
                .setService(NotificationServiceAdmin.class)
                .build();
    }

    /**
     * Posts the paging parameters as the request body and emits the single
     * PagedResultStationNotificationExtra the server returns for them.
     */
    public Observable<PagedResultStationNotificationExtra> getNotificationsExtra(PagedQueryParams params) {
        return anRetrofit.getService().getNotificationsExtra(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Create and update send the same body type and differ only in HTTP method, POST here and PUT
     * in updateNotification. Each emits the notification object the server returns.
     */
    public Observable<StationNotification> createNotification(StationNotification stationNotification) {
        return anRetrofit.getService().createNotification(stationNotification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StationNotification> updateNotification(StationNotification stationNotification) {
        return anRetrofit.getService().updateNotification(stationNotification)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id goes into the URL path. The emitted ResponseBody is the raw server reply, which the
     * caller must close after reading.
     */
    public Observable<ResponseBody> deleteNotification(Long notificationId) {
        return anRetrofit.getService().deleteNotification(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads stats for one notification from its own path, whereas getNotificationsStats filters by
     * query parameters.
     */
    public Observable<List<NotificationStats>> getNotificationStats(Long notificationId) {
        return anRetrofit.getService().getNotificationStats(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrofit leaves any null argument out of the query string, and each groupBy element becomes
     * its own parameter. For example, groupBy {a, b} yields groupBy=a&groupBy=b.
     */
    public Observable<List<NotificationStats>> getNotificationsStats(Long stationId, Long applicationId,
                                                                     Long from, Long to, String[] groupBy) {
        return anRetrofit.getService().getNotificationsStats(stationId, applicationId, from, to, groupBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public ANRetrofit<NotificationServiceAdmin> getAnRetrofit() {
        return anRetrofit;
    }

    /**
     * Calling this again replaces the instance and runs ChannelsManager.initialize again. A
     * previously fetched instance keeps its own client.
     */
    public static void initialize(Context context) {
        instance = new NotificationManagerAdmin(context);
    }

    public static NotificationManagerAdmin getInstance() {
        return instance;
    }

    public void cleanInternal() {
        anRetrofit = null;
    }

    public static void clean() {
        if (instance != null) instance.cleanInternal();
        instance = null;
    }
}
