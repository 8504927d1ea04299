/*
 * Maps a single GET of the countries path to an Observable that emits the whole list.
 */
package com.fenvitor.player.library.admin.managers.country;

import com.fenvitor.playerlibrary.editor.model.Country;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

public interface CountryService {
    @GET("countries")
    Observable<List<Country>> getCountries();
}
