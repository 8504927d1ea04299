/*
 * Retrofit interface that fetches one application's configuration by name as an Rx observable.
 */
package com.fenvitor.player.library.managers.application;

import com.fenvitor.playerlibrary.model.Application;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ApplicationService {
	@GET("applications/{name}")
	Observable<Application> getApplication(@Path("name") String appName);
}
