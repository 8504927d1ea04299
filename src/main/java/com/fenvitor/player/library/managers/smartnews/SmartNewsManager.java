package com.fenvitor.player.library.managers.smartnews;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.playerlibrary.api.SmartNewsApi;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Smart news manager requests a station's smart news articles from the server, again on every tick
 * of the news timer. Results, the replayed ones too, arrive on the main thread after the current
 * main thread work.
 */
public class SmartNewsManager {

    private static final String TAG = SmartNewsManager.class.getSimpleName();
    private static SmartNewsManager instance;

    private ANRetrofit<SmartNewsApi> anRetrofit;

    private Map<String, Observable<List<NewsArticle>>> newsObservables = Collections.synchronizedMap(
            new HashMap<String, Observable<List<NewsArticle>>>());
    private Map<String, Observable<List<NewsCategory>>> categoriesObservables = Collections.synchronizedMap(
            new HashMap<String, Observable<List<NewsCategory>>>());

    private SmartNewsManager(Context context) {
        anRetrofit = new ANRetrofit.Builder<SmartNewsApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(SmartNewsApi.class)
                .build();
    }

    public static void initialize(Context context) {
        instance = new SmartNewsManager(context);
    }

    /**
     * Null until initialize() has run.
     */
    public static SmartNewsManager getInstance() {
        return instance;
    }

    /**
     * Returns an rx.Observable to the articles of a station, narrowed to a category when one is
     * given. Each list replaces the one before; the latest is replayed to new subscribers. The
     * requests stop once nobody is subscribed, and a failed request only skips that tick.
     */
    public synchronized Observable<List<NewsArticle>> getCategoryNews(final String stationId, NewsCategory category) {
        final String categoryName = category != null ? category.getName() : null;
        final String key = stationId + "/" + categoryName;

        Observable<List<NewsArticle>> observable = newsObservables.get(key);
        if (observable == null) {
            observable = NewsManager.getInstance().getNewsTimerObservable()
                    .onBackpressureLatest()
                    .concatMap(new Func1<Long, Observable<List<NewsArticle>>>() {
                        @Override
                        public Observable<List<NewsArticle>> call(Long tick) {
                            return anRetrofit.getService().getSmartNews(stationId, categoryName)
                                    .subscribeOn(Schedulers.io())
                                    .onErrorResumeNext(new Func1<Throwable, Observable<List<NewsArticle>>>() {
                                        @Override
                                        public Observable<List<NewsArticle>> call(Throwable throwable) {
                                            Log.e(TAG, "can't load smart news " + key, throwable);
                                            return Observable.empty();
                                        }
                                    });
                        }
                    })
                    .replay(1)
                    .refCount();

            newsObservables.put(key, observable);
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribe to the articles of all categories of a station.
     */
    public Subscription subscribeToNews(String stationId, Action1<List<NewsArticle>> action) {
        return getCategoryNews(stationId, null)
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns an rx.Observable to the smart news categories of a station, on the main thread.
     */
    public synchronized Observable<List<NewsCategory>> getCategories(final String stationId) {
        Observable<List<NewsCategory>> observable = categoriesObservables.get(stationId);
        if (observable == null) {
            observable = anRetrofit.getService().getCategories(stationId)
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            categoriesObservables.remove(stationId);
                        }
                    })
                    .replay(1)
                    .autoConnect();

            categoriesObservables.put(stationId, observable);
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }
}
