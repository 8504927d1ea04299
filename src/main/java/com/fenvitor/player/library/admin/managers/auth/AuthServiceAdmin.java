/*
 * Declares the three auth endpoints as Retrofit POST calls, each returning an RxJava Observable
 * and resolved against the base URL of the client that AuthManagerAdmin builds.
 */
package com.fenvitor.player.library.admin.managers.auth;

import com.fenvitor.playerlibrary.editor.model.AuthorizationData;
import com.fenvitor.playerlibrary.editor.model.LoginModel;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Service interface for API requests (auth)
 */
public interface AuthServiceAdmin {

    @POST("auth/login")
    Observable<AuthorizationData> login(@Body LoginModel loginModel);

    @POST("auth/profile")
    Observable<AuthorizationData> getProfile();

    @POST("auth/logout")
    Observable<ResponseBody> logout();

}
