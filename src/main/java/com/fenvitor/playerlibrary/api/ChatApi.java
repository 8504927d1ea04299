package com.fenvitor.playerlibrary.api;

import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatTopic;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * A null limit omits the query parameter entirely, so the request carries no limit. A null topic
 * id fails before any request is sent, because Retrofit rejects null path values.
 */
public interface ChatApi {

    /**
     * Gets the comments for the specified topic.
     *
     * @param id    The unique identifier of the topic.
     * @param limit The maximum number of items to retrieve.
     * @return Returns the comments of the specified topic.
     */
    @GET("chat/topic/{id}/comments")
    Observable<List<ChatComment>> getCommentsForTopic(@Path("id") String id, @Query("limit") Integer limit);

    /**
     * Gets the chat topic by id.
     *
     * @param id The unique identifier of the topic.
     * @return Returns the topic data along with it's status.
     */
    @GET("chat/topic/{id}")
    Observable<ChatTopic> getTopicById(@Path("id") String id);

    /**
     * Posts a new comment to the specified topic. Requires authentication (#{tv.zen.doc:tag=auth}).
     *
     * @param id      The unique identifier of the topic.
     * @param comment The comment being posted.
     * @return Returns the created comment object.
     */
    @POST("chat/topic/{id}/comments")
    Observable<ChatComment> postComment(@Path("id") String id, @Body ChatComment comment);

}
