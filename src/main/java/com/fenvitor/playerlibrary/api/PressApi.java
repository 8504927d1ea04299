package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.NewsPost;
import com.fenvitor.playerlibrary.model.NewsPostCategory;
import com.fenvitor.playerlibrary.model.NewsSource;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PressApi {

    /**
     * Gets the details of the specified press source.
     *
     * @param id The unique press source identifier.
     * @return Returns a NewsSource model.
     */
    @GET("press/sources/{id}")
    Observable<NewsSource> getSource(@Path("id") String id);

    /**
     * Gets the categories of the specified press source.
     *
     * @param id The unique press source identifier.
     * @return Returns the categories of the source.
     */
    @GET("press/sources/{id}/categories")
    Observable<List<NewsPostCategory>> getSourceCategories(@Path("id") String id);

    /**
     * Gets the posts of the specified press source, newest first.
     *
     * @param id       The unique press source identifier.
     * @param category The category to narrow the posts to. A null category gives all the posts of
     *                 the source.
     * @return Returns the posts.
     */
    @GET("press/sources/{id}/posts")
    Observable<List<NewsPost>> getSourcePosts(@Path("id") String id, @Query("category") String category);

    /**
     * Gets the details of the specified category.
     *
     * @param id The unique category identifier.
     * @return Returns a NewsPostCategory model.
     */
    @GET("press/categories/{id}")
    Observable<NewsPostCategory> getCategory(@Path("id") String id);

    /**
     * Gets the posts of the specified category, newest first.
     *
     * @param id The unique category identifier.
     * @return Returns the posts of the category.
     */
    @GET("press/categories/{id}/posts")
    Observable<List<NewsPost>> getCategoryPosts(@Path("id") String id);

    /**
     * Gets the specified post.
     *
     * @param id The unique post identifier.
     * @return Returns a NewsPost model.
     */
    @GET("press/posts/{id}")
    Observable<NewsPost> getPost(@Path("id") String id);

    /**
     * Gets the layout that shows the specified post, with the given ads placed in it.
     *
     * @param id          The unique post identifier.
     * @param adUnits     The ad units to place in the article.
     * @param adPositions The positions of the ad units, in the same order.
     * @return Returns the UI layout of the post.
     */
    @GET("press/posts/{id}/ui")
    Observable<Map<String, Object>> getPostUI(@Path("id") String id, @Query("adUnits") List<String> adUnits,
                                              @Query("adPositions") List<String> adPositions);
}
