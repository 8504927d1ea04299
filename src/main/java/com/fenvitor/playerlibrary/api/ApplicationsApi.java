package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.Application;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * name and locale are URL-encoded into single path segments and must not be null, because Retrofit
 * rejects null path values. getStrings returns the translations as a flat name-to-value map.
 */
public interface ApplicationsApi {

    /**
     * Gets the details of the specified application.
     *
     * @param name The application name.
     * @return Returns an application model.
     */
    @GET("applications/{name}")
    Observable<Application> getApplication(@Path("name") String name);

    /**
     * Gets the translation strings for the specified language.
     *
     * @param name   The application name.
     * @param locale The desired locale.
     * @return Returns a map containing the translated strings for the requested app (#{name}) in his
     * name/value translations for the desired locale (#{locale}).
     */
    @GET("applications/{name}/strings/{locale}")
    Observable<Map<String, String>> getStrings(@Path("name") String name, @Path("locale") String locale);
}
