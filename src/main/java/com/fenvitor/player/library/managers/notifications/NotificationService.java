package com.fenvitor.player.library.managers.notifications;

import com.fenvitor.playerlibrary.model.NotificationByStation;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Service interface for the player API's push notification requests (see NotificationsApi).
 */
public interface NotificationService {

    /**
     * The notification switch of each station, e.g. [{"stationId":"1","enabled":true}].
     */
    @Headers("Content-Type:application/json")
    @GET("notifications")
    Observable<List<NotificationByStation>> getNotificationsStatus();

    /**
     * Registers the push token of this device. The token fills one path segment.
     */
    @Headers("Content-Type:application/json")
    @POST("notifications/{token}")
    Observable<Void> updateToken(@Path("token") String token);

    /**
     * Turns a station's notifications on or off, e.g. PUT notifications/1/true.
     */
    @Headers("Content-Type:application/json")
    @PUT("notifications/{stationId}/{status}")
    Observable<Void> setNotificationStatus(@Path("stationId") String stationId, @Path("status") boolean enabled);
}
