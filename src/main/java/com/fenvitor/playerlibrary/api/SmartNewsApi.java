package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SmartNewsApi {

    /**
     * Gets the latest smart news articles of the specified station, newest first.
     *
     * @param id       The unique station identifier.
     * @param category The name of the category to narrow the articles to. A null category gives
     *                 all the articles.
     * @return Returns the articles.
     */
    @GET("stations/{id}/smartnews")
    Observable<List<NewsArticle>> getSmartNews(@Path("id") String id, @Query("category") String category);

    /**
     * Gets the smart news categories of the specified station. The first one stands for all the
     * articles.
     *
     * @param id The unique station identifier.
     * @return Returns the categories.
     */
    @GET("stations/{id}/smartnews/categories")
    Observable<List<NewsCategory>> getCategories(@Path("id") String id);
}
