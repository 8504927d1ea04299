package com.fenvitor.player.library.managers.news.facebook;

import com.fenvitor.playerlibrary.model.SocialPost;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Facebook page feeds, relative to the an_player_api base URL. The player API reads the page from
 * Facebook and answers with its latest posts.
 */
public interface FacebookService {

    @GET("facebook/{page}/feed")
    Observable<List<SocialPost>> getPageFeed(@Path("page") String page);
}
