/*
 * Turns a Facebook page's posts into article lists that refresh on the shared news clock, and
 * shares one stream per page. initialize must run before getInstance, which returns null until
 * then; the Context only supplies the API base URL for the Retrofit service. On the first request
 * for a page, getObservable builds a pipeline that fetches the feed on each clock tick, maps every
 * post to a FacebookArticle, and caches it in observableMap, so later callers for that page reuse
 * the same fetches. subscribe attaches an action to that stream and prints errors.
 */
package com.fenvitor.player.library.managers.news.facebook;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.playerlibrary.model.SocialPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FacebookManager {
    private static final String TAG = FacebookManager.class.getSimpleName();
    private static FacebookManager instance;
    /**
     * Keyed by page id; holds the shared per-page stream, so two sections showing the same page
     * trigger one fetch per tick, not two.
     */
    private HashMap<String, Observable<List<Article>>> observableMap;
    private ANRetrofit<FacebookService> anRetrofit;


    private FacebookManager(Context context) {
        observableMap = new HashMap<>();

        // The base URL comes from the an_player_api string resource, which is why a Context is
        // needed.
        anRetrofit = new ANRetrofit.Builder<FacebookService>()
                .setService(FacebookService.class)
                .baseUrl(context.getString(R.string.an_player_api))
                .build();

    }

    /**
     * Calling this again replaces the instance and with it the per-page cache, so streams built
     * earlier are no longer reused.
     */
    public static void initialize(Context context) {
        FacebookManager.instance = new FacebookManager(context);
    }

    public static final FacebookManager getInstance() {
        return instance;
    }

    /**
     * On each timer tick, fetches the page feed on the io scheduler and maps posts to articles. A
     * failed fetch becomes an empty list for that tick. replay(1).refCount() shares one
     * run among subscribers, replays the last list to newcomers, and drops the timer once the last
     * one leaves. If the main thread falls behind, only the newest list is kept.
     */
    public Observable<List<Article>> getObservable(final String page) {
        // A page that was already requested gets the very same stream object back.
        Observable<List<Article>> observable = observableMap.get(page);
        if (observable == null) {

            // take the refresh news interval and share the result with all observers of this page
            observable = NewsManager
                    .getInstance()
                    .getNewsTimerObservable()
                    .observeOn(Schedulers.io()).flatMap(new Func1<Long, Observable<List<SocialPost>>>() {
                        @Override
                        public Observable<List<SocialPost>> call(Long pulse) {

                            // Runs on the io scheduler because of the observeOn above, so the
                            // request is started off the main thread.
                            Log.d(TAG, "downloading new posts for " + page + " tick:" + pulse);
                            // flatMap does not cancel a slow earlier request, so responses from
                            // overlapping ticks can each emit, in any order. A failed fetch gives
                            // an empty list for this tick only, and the next tick fetches again.
                            return anRetrofit.getService().getPageFeed(page)
                                    .onErrorReturn(new Func1<Throwable, List<SocialPost>>() {
                                        @Override
                                        public List<SocialPost> call(Throwable throwable) {
                                            Log.e(TAG, "onErrorReturn", throwable);
                                            return new LinkedList<SocialPost>();
                                        }
                                    });
                        }
                    }).flatMap(new Func1<List<SocialPost>, Observable<List<Article>>>() {
                        @Override
                        public Observable<List<Article>> call(List<SocialPost> facebookResponse) {

                            // TODO: handle next/previous
                            List<Article> articles = new ArrayList<>();

                            // One Source object is shared by every article built from this
                            // response.
                            Source source = new Source();
                            source.setType(Source.SourceType.FACEBOOK);
                            source.setId(page);

                            for (SocialPost post : facebookResponse) {

                                // Any exception while mapping one post is logged and drops only
                                // that post; the rest of the list still goes out.
                                try {
                                    FacebookArticle article = new FacebookArticle();
                                    article.setId(post.getId());
                                    article.setTitle(post.getName());
                                    article.setMessage(post.getMessage());
                                    article.setDescription(post.getDescription());
                                    article.setImage(post.getImageURL());
                                    article.setDate(post.getCreatedTime());
                                    article.setLink(post.getLink());
                                    article.setSource(source);
                                    // The post id is split on its underscore and the second part
                                    // is kept, so id 123_456 on page news gives a path ending in
                                    // news/posts/456; an id without an underscore throws, and the
                                    // catch below skips the post.
                                    article.setWebsite("https://www.facebook.com/" + page + "/posts/" + post.getId().split("_")[1]);
                                    // Locale.ROOT keeps upper-casing independent of the device
                                    // language, so type photo becomes PHOTO; a type with no
                                    // matching ArticleType constant throws and the post is
                                    // skipped.
                                    article.setType(FacebookArticle.ArticleType.valueOf(post.getType().toUpperCase(Locale.ROOT)));
                                    article.setLikes(post.getLikeCount());
                                    article.setShares(post.getShareCount());
                                    article.setComments(post.getCommentCount());
                                    article.setAlbumPhotos(post.getAlbumPhotos());
                                    article.setStartDate(post.getStartTime());
                                    article.setLocation(post.getLocation());
                                    article.setEndDate(post.getEndTime());
                                    article.setInterested(post.getInterestedEvent());
                                    article.setAttending(post.getAttendingEvent());

                                    articles.add(article);
                                } catch (Exception e) {
                                    Log.e(TAG, "Could not process received post" + post, e);
                                }
                            }

                            Log.i(TAG, "Articles returned " + articles.size());
                            // Wrapped as a single-item stream so each fetched response yields
                            // exactly one list downstream.
                            return Observable.just(articles);
                        }
                    }).replay(1).refCount()
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread());

            // Stored before anyone subscribes; the clock is joined only when the first subscriber
            // arrives, and because the clock replays its last tick, that subscriber triggers a
            // fetch immediately.
            observableMap.put(page, observable);
        }

        return observable;
    }

    public Subscription subscribe(String page, Action1<List<Article>> action) {
        // Errors are printed; the returned Subscription must be unsubscribed so refCount can stop
        // the page's fetches once no one else listens.
        return getObservable(page).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
