/*
 * Retrofit interface for chat topics: fetch a topic's metadata, fetch its comment list, or post a
 * new comment, each returned as an Rx observable and keyed by topic id in the path.
 */
package com.fenvitor.player.library.managers.chat;

import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatTopic;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface ChatService {
	@GET("chat/topic/{id}/comments")
	Observable<List<ChatComment>> getComments(@Path("id") String topicId);

	@GET("chat/topic/{id}")
	Observable<ChatTopic> getChatTopic(@Path("id") String topicId);

	@POST("chat/topic/{id}/comments")
	Observable<ChatComment> postComment(@Path("id") String topicId, @Body ChatComment comment);
}
