package com.fenvitor.player.library.managers;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.JSONParser;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.api.PressApi;
import com.fenvitor.playerlibrary.model.NewsArticleAdsPlacement;
import com.fenvitor.playerlibrary.model.NewsPost;
import com.fenvitor.playerlibrary.model.NewsPostCategory;
import com.fenvitor.playerlibrary.model.NewsSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Press manager requests the press sources, their categories and posts from the server. Category
 * and post lists are cached and replayed to later subscribers; a failed request drops its entry, so
 * the next call asks again. Results, cached ones too, arrive on the main thread after the current
 * main thread work, never during the subscribe call, so a view being built is in place by then.
 */
public class PressManager {

    private static final String TAG = PressManager.class.getSimpleName();
    private static PressManager instance;

    private ANRetrofit<PressApi> anRetrofit;

    private Map<String, Observable<List<NewsPostCategory>>> categoriesObservables = Collections.synchronizedMap(
            new HashMap<String, Observable<List<NewsPostCategory>>>());
    private Map<String, Observable<List<NewsPost>>> sourcePostsObservables = Collections.synchronizedMap(
            new HashMap<String, Observable<List<NewsPost>>>());
    private Map<String, Observable<List<NewsPost>>> categoryPostsObservables = Collections.synchronizedMap(
            new HashMap<String, Observable<List<NewsPost>>>());

    // filled by the loaded lists, read synchronously
    private Map<String, NewsPostCategory> categories = new ConcurrentHashMap<>();
    private Map<String, String> categorySources = new ConcurrentHashMap<>();
    private Map<String, NewsPost> posts = new ConcurrentHashMap<>();

    private PressManager(Context context) {
        anRetrofit = new ANRetrofit.Builder<PressApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(PressApi.class)
                .build();
    }

    public static void initialize(Context context) {
        instance = new PressManager(context);
    }

    /**
     * Null until initialize() has run, and again after clean().
     */
    public static PressManager getInstance() {
        return instance;
    }

    /**
     * Returns an rx.Observable to the categories of a press source.
     */
    public synchronized Observable<List<NewsPostCategory>> getNewsCategories(final String source) {
        Observable<List<NewsPostCategory>> observable = categoriesObservables.get(source);
        if (observable == null) {
            observable = anRetrofit.getService().getSourceCategories(source)
                    .doOnNext(new Action1<List<NewsPostCategory>>() {
                        @Override
                        public void call(List<NewsPostCategory> newsPostCategories) {
                            Log.d(TAG, "got " + newsPostCategories.size() + " categories for " + source);
                            for (NewsPostCategory category : newsPostCategories) {
                                if (category.getId() != null) {
                                    categories.put(category.getId(), category);
                                    categorySources.put(category.getId(), source);
                                }
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            categoriesObservables.remove(source);
                        }
                    })
                    .replay(1)
                    .autoConnect();

            categoriesObservables.put(source, observable);
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The category as loaded with its source's categories, or null when they have not arrived yet.
     */
    public NewsPostCategory getNewsCategory(String id) {
        return id == null ? null : categories.get(id);
    }

    /**
     * Returns an rx.Observable to a category: the loaded one, or else the server's.
     */
    public Observable<NewsPostCategory> getNewsCategoryObservable(String id) {
        NewsPostCategory category = getNewsCategory(id);
        if (category != null) {
            return Observable.just(category).observeOn(AndroidSchedulers.mainThread());
        }
        return anRetrofit.getService().getCategory(id)
                .doOnNext(new Action1<NewsPostCategory>() {
                    @Override
                    public void call(NewsPostCategory newsPostCategory) {
                        if (newsPostCategory.getId() != null) {
                            categories.put(newsPostCategory.getId(), newsPostCategory);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an rx.Observable to the posts of a press source, narrowed to a category when one is
     * given.
     */
    public synchronized Observable<List<NewsPost>> getNewsPosts(final String source, final String category) {
        final String key = source + "/" + category;
        Observable<List<NewsPost>> observable = sourcePostsObservables.get(key);
        if (observable == null) {
            observable = cachePosts(anRetrofit.getService().getSourcePosts(source, category))
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            sourcePostsObservables.remove(key);
                        }
                    })
                    .replay(1)
                    .autoConnect();

            sourcePostsObservables.put(key, observable);
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an rx.Observable to the posts of a category, in the order the article reader pages
     * through them.
     */
    public synchronized Observable<List<NewsPost>> getPostsByCategory(final String category) {
        Observable<List<NewsPost>> observable = categoryPostsObservables.get(category);
        if (observable == null) {
            observable = cachePosts(anRetrofit.getService().getCategoryPosts(category))
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            categoryPostsObservables.remove(category);
                        }
                    })
                    .replay(1)
                    .autoConnect();

            categoryPostsObservables.put(category, observable);
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an rx.Observable to a post: the loaded one, or else the server's.
     */
    public Observable<NewsPost> getNewsPostById(String id) {
        NewsPost post = id == null ? null : posts.get(id);
        if (post != null) {
            return Observable.just(post).observeOn(AndroidSchedulers.mainThread());
        }
        return anRetrofit.getService().getPost(id)
                .doOnNext(new Action1<NewsPost>() {
                    @Override
                    public void call(NewsPost newsPost) {
                        if (newsPost.getId() != null) {
                            posts.put(newsPost.getId(), newsPost);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an rx.Observable to a press source.
     */
    public Observable<NewsSource> getNewsSource(String id) {
        return anRetrofit.getService().getSource(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an rx.Observable to the UI tree that shows a post, built by the server with the given
     * ad units at the given positions.
     */
    public Observable<UIObject> getNewsPostUI(final String id, NewsArticleAdsPlacement adsPlacement) {
        return anRetrofit.getService().getPostUI(id, adsPlacement.getAdUnits(), adsPlacement.getAdPositions())
                .map(new Func1<Map<String, Object>, UIObject>() {
                    @Override
                    public UIObject call(Map<String, Object> stringObjectMap) {
                        UIObject uiObject = JSONParser.parseJSON(stringObjectMap);
                        // The article view builds the component from its typename.
                        if (uiObject.getAttributeStringValue("typename", null) == null) {
                            throw new RuntimeException("missing typename for article " + id);
                        }
                        return uiObject;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The source's content changed on the server: its lists are dropped, so the next request loads
     * them again, and its categories are loaded again at once.
     */
    public synchronized void updateBySource(final String sourceId) {
        Log.d(TAG, "updateBySource " + sourceId);
        categoriesObservables.remove(sourceId);

        synchronized (sourcePostsObservables) {
            Iterator<String> keys = sourcePostsObservables.keySet().iterator();
            while (keys.hasNext()) {
                if (keys.next().startsWith(sourceId + "/")) {
                    keys.remove();
                }
            }
        }

        for (Map.Entry<String, String> entry : categorySources.entrySet()) {
            if (sourceId.equals(entry.getValue())) {
                categoryPostsObservables.remove(entry.getKey());
            }
        }

        getNewsCategories(sourceId).subscribe(new Action1<List<NewsPostCategory>>() {
            @Override
            public void call(List<NewsPostCategory> newsPostCategories) {
                Log.d(TAG, "updated " + newsPostCategories.size() + " categories of " + sourceId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "can't update categories", throwable);
            }
        });
    }

    /**
     * Keeps every post of a loaded list, so that opening one of them needs no request.
     */
    private Observable<List<NewsPost>> cachePosts(Observable<List<NewsPost>> request) {
        return request
                .doOnNext(new Action1<List<NewsPost>>() {
                    @Override
                    public void call(List<NewsPost> newsPosts) {
                        for (NewsPost post : newsPosts) {
                            if (post.getId() != null) {
                                posts.put(post.getId(), post);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public void cleanInternal() {
        anRetrofit = null;
    }

    public static void clean() {
        if (instance != null) {
            instance.cleanInternal();
        }
        instance = null;
    }
}
