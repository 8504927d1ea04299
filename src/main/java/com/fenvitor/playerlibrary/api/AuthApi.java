package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.UserProfile;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * registerAnonymous sends the advertising identifier as a query parameter rather than a body, and
 * a null identifier omits it. updateProfile sends the profile as the request body. Void results
 * mean the response body is discarded, so only success or error matters to callers.
 */
public interface AuthApi {

    /**
     * Registers a new anonymous user.
     *
     * @param advertisingIdentifier The advertising identifier of the device.
     * @return Returns the created user profile.
     */
    @Headers("Content-Type:application/json")
    @POST("auth/register/anonymous")
    Observable<UserProfile> registerAnonymous(@Query("advertisingIdentifier") String advertisingIdentifier);

    /**
     * Updates the user's profile.
     *
     * @param userProfile The user profile model.
     * @return Returns the updated user profile.
     */
    @Headers("Content-Type:application/json")
    @POST("auth/profile")
    Observable<UserProfile> updateProfile(@Body UserProfile userProfile);

    /**
     * Gets the profile of a user.
     *
     * @return Returns a user profile.
     */
    @Headers("Content-Type:application/json")
    @GET("auth/profile")
    Observable<UserProfile> profile();


    /**
     * Registers a new user.
     *
     * @return Returns an empty result.
     */
    @Headers("Content-Type:application/json")
    @POST("auth/register")
    Observable<Void> register();

}
