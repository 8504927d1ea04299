/*
 * Runs one app-wide refresh clock and merges the article lists of several news sources into one
 * stream. The constructor builds the clock as an immediate tick followed by a tick every five
 * minutes while the app is visible, and connects it at once, so it runs from the first getInstance
 * call onward. Per-source managers such as FacebookManager chain their fetches off
 * getNewsTimerObservable, and subscribe zips those per-source streams into combined lists for one
 * caller.
 */
package com.fenvitor.player.library.managers.news;

import android.util.Log;

import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.news.facebook.FacebookManager;
import com.fenvitor.player.library.managers.rss.RssManager;
import com.fenvitor.player.library.managers.twitter.TwitterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.observables.ConnectableObservable;

public class NewsManager {

    private static final String TAG = NewsManager.class.getSimpleName();
    /**
     * Used as both the initial delay and the period of the interval below, so after the immediate
     * tick the next ones come at 300, 600, 900 seconds and so on.
     */
    public static final int REFRESH_INTERVAL_SECONDS = 5 * 60;

    /**
     * Replays its last tick to any late subscriber, so a source pipeline built later fetches
     * straight away instead of waiting up to five minutes.
     */
    private ConnectableObservable<Long> newsTimerObservable;

    private static NewsManager instance;

    private boolean appIsVisible = true;

    private boolean first = true;

    public static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    private NewsManager() {
        // Emits 0 at once, then the interval's own 0, 1, 2 at each period; the interval keeps
        // counting while ticks are dropped, so after a hidden spell the tick numbers jump.
        newsTimerObservable = Observable.just(0l) // same as startWith, emit one item immediately
                .mergeWith(Observable
                        .interval(REFRESH_INTERVAL_SECONDS, REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS)
                        .filter (new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long aLong) {
                                Log.d(TAG, "appVisible=" + AppStateManager.getInstance().isAppVisibile());
                                // A tick is dropped while the app is not visible; the immediate
                                // first tick does not pass through this check.
                                return AppStateManager.getInstance().isAppVisibile();
                            }
                        }))
                .replay(1);

        // connect
        newsTimerObservable.subscribe(new Action1<Long>() {
            @Override
            public void call(Long val) {

                Log.d(TAG, "update news tick:" + val);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // No tick reaches any subscriber until connect runs; the logging subscription above is
        // attached first, so it also sees the immediate tick.
        newsTimerObservable.connect();


        // also listen for app state changes
        AppStateManager.getInstance().getAppVisibleObservable().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean appVisible) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        Log.d(TAG, "connected");
    }


    /**
     * Subscribe to Social News
     *
     * @param sources List of social news to observe
     * @param action  Action to run on the news
     * @return Subscription to this fetch
     */
    public Subscription subscribe(final List<Source> sources, Action1<List<Article>> action) {

        // Its order sets the order of the arguments that zip passes to the combiner below.
        List<Observable<List<Article>>> sourceObservables = new LinkedList<>();

        // compile a list of all social media that is on this section
        for (Source source : sources) {
            // A type with no case here adds no stream for that source.
            switch (source.getType()) {
                case FACEBOOK:
                    sourceObservables.add(FacebookManager.getInstance()
                            .getObservable(source.getId()));
                    break;
                case TWITTER:
                    sourceObservables.add(TwitterManager.getInstance()
                            .getObservable(source.getId()));
                    break;
                case RSS:
                    sourceObservables.add(RssManager.getInstance()
                            .getObservable(source.getId()));
                    break;
            }
        }

        // build observable
        Observable<List<Article>> observable = Observable
                .zip(sourceObservables, new FuncN<List<Article>>() { // this works for infinite arguments
                    @Override
                    public List<Article> call(Object... args) {

                        // zip emits only after every source has produced its next list, pairing
                        // the nth list of each, so there is one combined list per round; with
                        // source A giving 3 articles and B giving 2, each round yields 5.
                        List<Article> combined = new ArrayList<>();

                        for (Object arg : args) {
                            // The arguments arrive in the same order as sourceObservables, and
                            // each one is that source's List<Article>.
                            List<Article> subArticles = (List<Article>) arg;
                            combined.addAll(subArticles);
                        }

                        // Sort articles only if there are more than 1 sources. Otherwise keep the
                        // order returned from the service
                        if (sources != null && sources.size() > 1) {
                            // Uses Article's natural ordering.
                            Collections.sort(combined);
                        }

                        return combined;
                    }
                });

        // An error from any source is printed and ends this combined stream; callers unsubscribe
        // the returned Subscription to stop receiving lists.
        return observable.subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public ConnectableObservable<Long> getNewsTimerObservable() {
        return newsTimerObservable;
    }
}
