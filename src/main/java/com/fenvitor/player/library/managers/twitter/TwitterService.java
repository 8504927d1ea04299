package com.fenvitor.player.library.managers.twitter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The timeline of an account, relative to the an_twitter_api base URL, in the form of Twitter's
 * statuses/user_timeline answer. Only the fields the app shows are read.
 */
public interface TwitterService {

    @GET("statuses/user_timeline.json")
    Observable<List<Tweet>> getUserTimeline(@Query("screen_name") String account, @Query("count") int count);

    class Tweet {
        @JsonProperty("id_str")
        public String id;
        /**
         * e.g. "Wed Aug 27 13:08:45 +0000 2008"
         */
        @JsonProperty("created_at")
        public String createdAt;
        @JsonProperty("text")
        public String text;
        @JsonProperty("entities")
        public Entities entities;
    }

    class Entities {
        @JsonProperty("media")
        public List<Media> media;
    }

    class Media {
        @JsonProperty("media_url_https")
        public String mediaUrlHttps;
    }
}
