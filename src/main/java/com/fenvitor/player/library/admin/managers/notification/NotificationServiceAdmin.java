/*
 * Declares the Retrofit notification endpoints, each returning an RxJava Observable, with relative
 * paths resolved against the base URL of the client that NotificationManagerAdmin builds.
 */
package com.fenvitor.player.library.admin.managers.notification;

import com.fenvitor.playerlibrary.editor.model.NotificationStats;
import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.PagedResultStationNotificationExtra;
import com.fenvitor.playerlibrary.editor.model.StationNotification;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Service interface for API requests (notifications)
 */
public interface NotificationServiceAdmin {

    /**
     * A POST is used for this paged read, so the paging parameters travel as a serialised body
     * instead of in the query string.
     */
    @POST("notifications/pagedResultExtra")
    Observable<PagedResultStationNotificationExtra> getNotificationsExtra(@Body PagedQueryParams pagedQueryParams);

    @POST("notifications")
    Observable<StationNotification> createNotification(@Body StationNotification stationNotification);

    @PUT("notifications")
    Observable<StationNotification> updateNotification(@Body StationNotification stationNotification);

    /**
     * For example, an id of 42 produces DELETE notifications/42. A null id makes Retrofit throw
     * while building the request.
     */
    @DELETE("notifications/{id}")
    Observable<ResponseBody> deleteNotification(@Path("id") Long notificationId);

    @GET("notifications/{id}/stats")
    Observable<List<NotificationStats>> getNotificationStats(@Path("id") Long notificationId);

    /**
     * Every parameter is optional at the HTTP level: null values are dropped, and the array
     * expands into one groupBy pair per element.
     */
    @GET("notifications/stats")
    Observable<List<NotificationStats>> getNotificationsStats(@Query("stationId") Long stationId,
                                                              @Query("applicationId") Long applicationId,
                                                              @Query("from") Long from,
                                                              @Query("to") Long to,
                                                              @Query("groupBy") String[] groupBy);

}
