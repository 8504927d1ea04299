package com.fenvitor.player.library.admin.managers.topics;

import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Paths are relative to the base URL set in TopicsManagerAdmin. Paging is a POST with the query in
 * the body. Update is a PUT on the collection path, so the topic id travels inside the body.
 * Delete puts the id in the path.
 */
public interface TopicsServiceAdmin
{
    /**
     * Page in topics of this station
     * @return List<Topic> paged
     */
    @POST("topics/pagedResult")
    Observable<List<Topic>> getPagedTopics(@Body PagedQueryParams paramsModel);

    /**
     * Create a topic
     * @return Topic in response
     */
    @POST("topics")
    Observable<Topic> createTopic(@Body Topic paramsModel);

    /**
     * Update a topic
     * @return Topic in response
     */
    @PUT("topics")
    Observable<Topic> updateTopic(@Body Topic paramsModel);

    /**
     * Delete a topic by id
     * @return Response in response
     */
    @DELETE("topics/{id}")
    Observable<ResponseBody> deleteTopic(@Path("id") Long id);
}
