/*
 * Turns each tick of the news timer into a list of Article objects built from an account's recent
 * tweets, read through ANRetrofit from the base URL in an_twitter_api. getObservable builds one
 * chain per account key on the first request and caches it in observableMap. Each chain moves to
 * the io scheduler, requests the timeline, swallows request errors as an empty list, and maps
 * every tweet to a TwitterArticle. The results are shared through replay(1).refCount() and
 * delivered on the main thread. Building a chain calls NewsManager.getInstance(), so that call
 * must return a manager by the time getObservable first runs for an account.
 */
package com.fenvitor.player.library.managers.twitter;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads the latest tweets of accounts from the service at an_twitter_api. initialize() must run
 * before getInstance(), otherwise getInstance() returns null.
 */
public class TwitterManager {
    private static final String TAG = TwitterManager.class.getSimpleName();
    /**
     * Sent as the count query parameter of every timeline request.
     */
    private static final int TWEETS_COUNT = 20;

    private static TwitterManager instance;

    /**
     * One shared pipeline per account, so all observers of an account reuse the same fetches.
     */
    private HashMap<String, Observable<List<Article>>> observableMap;
    /**
     * Built once in the constructor; getService() is called again on every tick.
     */
    private ANRetrofit<TwitterService> anRetrofit;

    private TwitterManager(Context context) {
        observableMap = new HashMap<>();

        anRetrofit = new ANRetrofit.Builder<TwitterService>()
                .setService(TwitterService.class)
                .baseUrl(context.getString(R.string.an_twitter_api))
                .build();
    }

    /**
     * Replaces any earlier instance, which also discards its cached account pipelines.
     */
    public static void initialize(Context context) {
        TwitterManager.instance = new TwitterManager(context);
    }

    public static TwitterManager getInstance() {
        return instance;
    }

    /**
     * On each news timer tick, fetches the account's timeline on the io scheduler and maps tweets
     * to articles. A failed fetch gives an empty list for that tick. The last list is replayed to
     * new observers and delivered on the main thread.
     *
     * @param account the account name, with or without a leading "@"
     */
    public Observable<List<Article>> getObservable(final String account) {
        // The key is the account exactly as passed, so "@news" and "news" get separate chains even
        // though both request screen name "news".
        Observable<List<Article>> observable = observableMap.get(account);
        if (observable == null) {
            // A single leading "@" is dropped: "@news" becomes "news".
            final String screenName = account.startsWith("@") ? account.substring(1) : account;

            observable = NewsManager
                    .getInstance()
                    .getNewsTimerObservable()
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<Long, Observable<List<TwitterService.Tweet>>>() {
                        @Override
                        public Observable<List<TwitterService.Tweet>> call(Long pulse) {
                            Log.d(TAG, "downloading new tweets for " + screenName + " tick:" + pulse);
                            return anRetrofit.getService().getUserTimeline(screenName, TWEETS_COUNT)
                                    .onErrorReturn(new Func1<Throwable, List<TwitterService.Tweet>>() {
                                        @Override
                                        public List<TwitterService.Tweet> call(Throwable throwable) {
                                            Log.e(TAG, "onErrorReturn", throwable);
                                            // Returning a list instead of an error keeps the chain
                                            // alive for later ticks; observers receive an empty
                                            // list for that tick, and it becomes the replayed
                                            // value.
                                            return new LinkedList<>();
                                        }
                                    });
                        }
                    })
                    .map(new Func1<List<TwitterService.Tweet>, List<Article>>() {
                        @Override
                        public List<Article> call(List<TwitterService.Tweet> tweets) {
                            List<Article> articles = new ArrayList<>();

                            // One Source object is shared by every article of a batch; its id is
                            // the account as passed, with any "@".
                            Source source = new Source();
                            source.setType(Source.SourceType.TWITTER);
                            source.setId(account);

                            // Twitter's date form, e.g. "Wed Aug 27 13:08:45 +0000 2008"
                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

                            // The date format is created once per batch, so no formatter is shared
                            // between batches running on io threads.
                            for (TwitterService.Tweet tweet : tweets) {
                                TwitterArticle article = new TwitterArticle();
                                article.setId(tweet.id);
                                article.setText(tweet.text);
                                article.setSource(source);
                                article.setWebsite("https://twitter.com/" + screenName + "/status/" + tweet.id);
                                // The date stays unset when created_at is missing or cannot be
                                // parsed; the parse failure is only logged.
                                if (tweet.createdAt != null) {
                                    try {
                                        article.setDate(dateFormat.parse(tweet.createdAt));
                                    } catch (ParseException e) {
                                        Log.e(TAG, "unknown date " + tweet.createdAt);
                                    }
                                }
                                // Only the first media entry is used, through its https URL.
                                if (tweet.entities != null && tweet.entities.media != null && !tweet.entities.media.isEmpty()) {
                                    article.setImage(tweet.entities.media.get(0).mediaUrlHttps);
                                }
                                articles.add(article);
                            }

                            Log.i(TAG, "Articles returned " + articles.size());
                            return articles;
                        }
                    })
                    .replay(1).refCount()
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread());

            // When the last observer unsubscribes, refCount disconnects the chain from the timer;
            // the cached chain reconnects when the next observer subscribes.
            observableMap.put(account, observable);
        }
        return observable;
    }
}
