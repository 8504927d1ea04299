/*
 * Keeps per-topic chat comment streams: each topic gets a one-slot ReplaySubject holding the
 * current comment list, exposed through an observable that counts unsubscriptions and delivers on
 * the main thread. The first subscriber for a topic subscribes to push updates through
 * TopicsManager and loads comments from the server. A scheduled action reloads known topics every
 * five minutes, and loadFromServer skips topics nobody observes. Pushed comments arrive through
 * addChatComment, and posted comments show at once with id 0 until the confirmed copy replaces
 * them. Topic metadata is cached separately per id and evicted on error.
 */
package com.fenvitor.player.library.managers.chat;

import android.app.Application;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.scheduler.ActionScheduler;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

public class ChatManager {
	private static final String TAG = ChatManager.class.getSimpleName();
	private static final int REFRESH_INTERVAL = 1000 * 60 * 5;	// 5 minutes
	private static ChatManager instance;

	private ANRetrofit<ChatService> anRetrofit;
	/**
	 * Three maps keyed by topic id, filled together in getCommentsSubject: the subject holding the
	 * latest list, the observable subscribers actually use, and a live subscriber count.
	 */
	private HashMap<String, ReplaySubject<List<ChatComment>>> commentsSubjectMap;
	private HashMap<String, Observable<List<ChatComment>>> commentsObservableMap;
	private HashMap<String, Integer> commentsSubscribersMap;

	private Map<String, Observable<ChatTopic>> topicObservables;

	public interface PostChatCommentListener {
		void onSuccess(ChatComment comment);
	}

	public static ChatManager getInstance() {
		return instance;
	}

	public static void initialize(Application application) {
		instance = new ChatManager(application);
	}

	private ChatManager(Application application) {
		commentsSubjectMap = new HashMap<>();
		commentsObservableMap = new HashMap<>();
		commentsSubscribersMap = new HashMap<>();
		// Wrapped in a synchronized map because entries are also removed from the error callback
		// of a background request.
		topicObservables = Collections.synchronizedMap(new HashMap<String, Observable<ChatTopic>>());

		anRetrofit = new ANRetrofit.Builder<ChatService>()
				.baseUrl(application.getString(R.string.an_player_api))
				.setService(ChatService.class)
				.build();

		// The refresh action visits every topic that ever got a subject; loadFromServer itself
		// decides whether to fetch.
		String actionId = ActionScheduler.getInstance().register(new Action0() {
			@Override
			public void call() {
				for (String topicId : commentsSubjectMap.keySet()) {
					loadFromServer(topicId);
				}
			}
		}, REFRESH_INTERVAL);

		Log.d(TAG, "actionId=" + actionId);
	}

	/**
	 * Failures are only logged; the listener is called only on success.
	 */
	public void postTopicComment(final String topicId, ChatComment newChatComment,
			final PostChatCommentListener listener) {
		postComment(topicId, newChatComment, new Action1<ChatComment>() {
			@Override
			public void call(ChatComment chatComment) {
				if (listener != null) {
					listener.onSuccess(chatComment);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Log.e(TAG, "error post comment for topic-" + topicId, throwable);
			}
		});
	}

	public Observable<ChatTopic> getChatTopicObservable(final String topicId) {
		Observable<ChatTopic> observable = topicObservables.get(topicId);

		// One cached observable per topic: replay(1) with autoConnect lets a single request serve
		// all subscribers. A failure removes the entry so the next call builds a fresh request.
		if (observable == null) {
			observable = anRetrofit.getService().getChatTopic(topicId)
					.doOnNext(new Action1<ChatTopic>() {
						@Override
						public void call(ChatTopic chatTopic) {
							// do nothing
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							topicObservables.remove(topicId);
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.computation())
					.replay(1)
					.autoConnect();

			topicObservables.put(topicId, observable);
		}

		return observable;
	}

	public Subscription subscribeToChatTopic(String topicId, Action1<ChatTopic> action) {
		return getChatTopicObservable(topicId)
				.subscribe(action, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});
	}

	/**
	 * Lazily creates the subject, the zero count and the wrapped observable together, so
	 * subscribeForComments can rely on commentsObservableMap having an entry. When an unsubscribe
	 * brings the count to 0 the push topic is dropped, but the subject stays in the map.
	 */
	private ReplaySubject<List<ChatComment>> getCommentsSubject(final String topicId) {
		ReplaySubject<List<ChatComment>> subject = commentsSubjectMap.get(topicId);
		if (subject == null) {
			// Size 1 keeps only the newest list, which is what each new subscriber receives first.
			subject = ReplaySubject.createWithSize(1);
			commentsSubjectMap.put(topicId, subject);
			commentsSubscribersMap.put(topicId, 0);
			Observable<List<ChatComment>> obs = subject.doOnUnsubscribe(new Action0() {
				@Override
				public void call() {
					Log.d(TAG, "unsubscribe " + topicId);
					updateCommentSubscribersCount(topicId, -1);

					if (commentsSubscribersMap.get(topicId) == 0) {
						Log.d(TAG, "no more subscribers for " + topicId);
						TopicsManager.getInstance().unsubscribe(topicId, null);
					}
				}
			})
					.observeOn(AndroidSchedulers.mainThread());
			commentsObservableMap.put(topicId, obs);
		}
		return subject;
	}

	synchronized private void updateCommentSubscribersCount(String topicId, int dif) {
		commentsSubscribersMap.put(topicId, commentsSubscribersMap.get(topicId) + dif);
	}

	private void loadFromServer(final String topicId) {
		Log.d(TAG, "load comments from the server for " + topicId);
		final ReplaySubject<List<ChatComment>> subject = getCommentsSubject(topicId);
		// Fetching is skipped for topics without observers, so the timer does no network work for
		// idle topics.
		if (subject.hasObservers()) {
			anRetrofit.getService().getComments(topicId)
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.computation())
					.subscribe(new Action1<List<ChatComment>>() {
						@Override
						public void call(List<ChatComment> chatComments) {
							subject.onNext(chatComments);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Log.e(TAG, "error getting comments for topic-" + topicId, throwable);
						}
					});
		} else {
			Log.d(TAG, "no observer for " + topicId);
		}
	}

	synchronized public Subscription subscribeForComments(
			final String topicId, Action1<List<ChatComment>> action) {
		final ReplaySubject<List<ChatComment>> subject = getCommentsSubject(topicId);

		// Checked before subscribing, so it is true only for the subscriber that takes the topic
		// from zero observers. For example, if two subscribe and both leave, the next one is first
		// again and triggers a new push subscription and load.
		boolean firstTime = !subject.hasObservers();
		Observable<List<ChatComment>> obs = commentsObservableMap.get(topicId);

		updateCommentSubscribersCount(topicId, 1);

		Subscription subscription = obs.subscribe(action, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// do nothing
			}
		});

		if (firstTime) {
			TopicsManager.getInstance().subscribe(topicId, new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					Log.d(TAG, "subscribe to " + topicId + " " + aBoolean);
				}
			});
			loadFromServer(topicId);
		}

		return subscription;
	}

	/**
	 * Entry point for pushed comments; with no ChatManager the push topic is unsubscribed.
	 */
	public static void addChatComment(String topicId, ChatComment comment) {
		if (instance != null) {
			instance.addComment(topicId, comment);
		} else {
			TopicsManager.getInstance().unsubscribe(topicId, null);
		}
	}

	synchronized private void addComment(String topicId, ChatComment comment) {
		Log.d(TAG, "addChatComment " + topicId + " " + comment.getId());

		ReplaySubject<List<ChatComment>> subject = getCommentsSubject(topicId);

		// A comment for a topic nobody watches unsubscribes the push topic instead of being
		// stored.
		if (!subject.hasObservers()) {
			TopicsManager.getInstance().unsubscribe(topicId, null);
		} else {
			List<ChatComment> comments;

			if (subject.hasAnyValue()) {
				// Copies the current list so the list already emitted to subscribers is not
				// changed.
				comments = new ArrayList<>(subject.getValue());
				// A confirmed comment (non-zero id) replaces matching pending ones: any id-0 entry
				// from the same user code with the same text is removed before the new one is
				// appended. For example, pending [A(id 0, 'hi')] plus pushed A(id 42, 'hi') gives
				// [A(42, 'hi')].
				if (comment.getId() != 0) {
					Iterator<ChatComment> iterator = comments.iterator();
					while (iterator.hasNext()) {
						ChatComment c = iterator.next();
						if (c.getId() == 0
								&& c.getUser().getCode().equals(comment.getUser().getCode())) {
							if (c.getComment().equals(comment.getComment())) {
								iterator.remove();
							}
						}
					}
				}
				comments.add(comment);
			} else {
				// singletonList is immutable, which works because later additions copy into a new
				// ArrayList first.
				comments = Collections.singletonList(comment);
			}

			subject.onNext(comments);
		}
	}

	private void postComment(final String topicId, final ChatComment comment,
			Action1<ChatComment> success, Action1<Throwable> failure) {
		// Id 0 marks the comment as pending so it shows at once and can be matched and replaced
		// when the confirmed copy arrives.
		comment.setId(0L);
		addComment(topicId, comment);

		anRetrofit.getService()
				.postComment(topicId, comment)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// flag the chat comment as post failure
						comment.setId(-1L);
						// Re-emits the same list so subscribers redraw it with the comment now
						// carrying id -1.
						getCommentsSubject(topicId).onNext(getCommentsSubject(topicId).getValue());
					}
				})
				.subscribe(success, failure);
	}
}
