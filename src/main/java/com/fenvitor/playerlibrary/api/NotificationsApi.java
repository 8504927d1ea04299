package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.Notification;
import com.fenvitor.playerlibrary.model.NotificationByStation;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * setStatus writes the Boolean into the path as "true" or "false" and throws for null. Tokens are
 * URL-encoded into one path segment, so a slash in a token becomes %2F rather than a new segment.
 * register and registerDevelopment differ only in the "development" segment, and both POST with no
 * body. getNotifications and setStatus share the stationId segment but differ in HTTP method and
 * path depth.
 */
public interface NotificationsApi {
    /**
     * Gets the push notifications settings per station. Requires authentication (#{tv.zen.doc:tag=auth}).
     *
     * @return Returns a list containing the push notification settings of each station.
     */
    @Headers("Content-Type:application/json")
    @GET("notifications")
    Observable<List<NotificationByStation>> getStatus();

    /**
     * Sets push notification settings for a station. Requires authentication (#{tv.zen.doc:tag=auth}).
     *
     * @param id     The unique identifier of the station.
     * @param enable boolean value to activate or desactivate notification for the station.
     * @return Returns an empty result.
     */
    @Headers("Content-Type:application/json")
    @PUT("notifications/{stationId}/{status}")
    Observable<Void> setStatus(@Path("stationId") String id, @Path("status") Boolean enable);

    /**
     * Gets the notification history of the specified station.
     *
     * @param stationId The unique identifier of the station.
     * @return Returns the history of the push notifications of the station.
     */
    @Headers("Content-Type:application/json")
    @GET("notifications/{stationId}")
    Observable<List<Notification>> getNotifications(@Path("stationId") String stationId);

    /**
     * Registers the specified push token for notification.
     *
     * @param token the token to be registered for notifications.
     * @return Returns an empty result.
     */
    @POST("notifications/{token}")
    @Headers("Content-Type:application/json")
    Observable<Void> register(@Path("token") String token);

    /**
     * Registers the specified push token for notification testing.
     *
     * @param token the token to be registered for notifications.
     * @return Returns an empty result.
     */
    @POST("notifications/development/{token}")
    @Headers("Content-Type:application/json")
    Observable<Void> registerDevelopment(@Path("token") String token);

}
