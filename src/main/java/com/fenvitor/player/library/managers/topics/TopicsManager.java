/*
 * Keeps the set of followed push topics in private preferences and publishes it through
 * BehaviorSubjects: one boolean subject per topic, plus one subject holding the whole list.
 * subscribe and unsubscribe both go through change, which calls GcmPubSub on the io scheduler.
 * Only when that call returns does change write the set through store. store then pushes the new
 * values into both kinds of subject. initialize must run before getInstance, which otherwise
 * returns null.
 */
package com.fenvitor.player.library.managers.topics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.google.android.gms.gcm.GcmPubSub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The push topics the device follows (stations, channels, chats, news sources). Each change goes
 * to the push service; the followed topics are kept on the device, so they last across starts.
 */
public class TopicsManager {
    private static final String TAG = TopicsManager.class.getSimpleName();
    /**
     * Preference key of the string set of followed topic names.
     */
    private static final String KEY_TOPICS = "topics";
    /**
     * Names are sent to GcmPubSub with this prefix but stored without it: "news" is sent as
     * "/topics/news" and stored as "news".
     */
    private static final String TOPIC_PREFIX = "/topics/";
    private static TopicsManager instance;

    private final Context context;
    private final SharedPreferences sharedPreferences;
    /**
     * Per-topic subjects, created on first request and then reused, so every observer of a topic
     * sees store's updates; read and written only inside the synchronized methods.
     */
    private final Map<String, BehaviorSubject<Boolean>> topicSubjects = new HashMap<>();
    /**
     * Seeded in the constructor with the stored set, so a new observer gets the current list at
     * once.
     */
    private final BehaviorSubject<List<String>> subscribedTopics;

    private TopicsManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(TopicsManager.class.getSimpleName(), Context.MODE_PRIVATE);
        // The list follows the HashSet's iteration order, not the order in which topics were
        // followed.
        subscribedTopics = BehaviorSubject.<List<String>>create(new ArrayList<>(storedTopics()));
    }

    public static void initialize(Context context) {
        // Replaces any earlier instance; subjects handed out by the old instance receive no
        // further values.
        instance = new TopicsManager(context);
    }

    public static TopicsManager getInstance() {
        return instance;
    }

    public void subscribe(String topic, Action1<Boolean> result) {
        change(topic, true, result);
    }

    public void unsubscribe(String topic, Action1<Boolean> result) {
        change(topic, false, result);
    }

    /**
     * Whether the topic is followed, now and after each change; never holds null.
     */
    public synchronized BehaviorSubject<Boolean> getTopicSubject(String topic) {
        // On the first request for a topic the subject starts from the stored membership; every
        // later request returns the same subject.
        BehaviorSubject<Boolean> subject = topicSubjects.get(topic);
        if (subject == null) {
            subject = BehaviorSubject.create(storedTopics().contains(topic));
            topicSubjects.put(topic, subject);
        }
        return subject;
    }

    public Observable<List<String>> getSubscribedTopics() {
        return subscribedTopics.asObservable();
    }

    /**
     * Hands the change to the push service on a background thread and, once it is accepted,
     * stores it; the result (true when done) reaches the caller on the main thread.
     */
    private void change(final String topic, final boolean follow, final Action1<Boolean> result) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Without a registration token nothing is sent or stored, and the caller gets
                // false rather than an error.
                String token = NotificationManager.getToken(context);
                if (token == null) {
                    return false;
                }
                // These calls block and throw on failure; a throw skips store and reaches the
                // error handler below.
                GcmPubSub pubSub = GcmPubSub.getInstance(context);
                if (follow) {
                    pubSub.subscribe(token, TOPIC_PREFIX + topic, null);
                } else {
                    pubSub.unsubscribe(token, TOPIC_PREFIX + topic);
                }
                // Storing only after the push service returns keeps the device's set in line with
                // accepted changes.
                store(topic, follow);
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean done) {
                        // A null result is allowed; the outcome is then dropped.
                        if (result != null) {
                            result.call(done);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Exceptions from the token lookup, the push service or store all end here
                        // and give the caller false.
                        Log.e(TAG, "topic " + topic + " not changed", throwable);
                        if (result != null) {
                            result.call(false);
                        }
                    }
                });
    }

    private synchronized void store(String topic, boolean follow) {
        Set<String> topics = storedTopics();
        if (follow) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        // Following a topic that is already followed, or removing one that is not, still rewrites
        // the set and emits.
        sharedPreferences.edit().putStringSet(KEY_TOPICS, topics).apply();
        // store runs on the io thread, so both subjects emit there; observers that touch views
        // must move to the main thread themselves.
        getTopicSubject(topic).onNext(follow);
        subscribedTopics.onNext(new ArrayList<>(topics));
    }

    private Set<String> storedTopics() {
        // Gives an empty set when nothing is saved; the copy lets store change the set without
        // touching the one the preferences hold.
        return new HashSet<>(sharedPreferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
    }
}
