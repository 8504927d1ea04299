/*
 * Caches, per station uid, observables for the station record, its UI layout tree, its news and
 * its social groups. Each is fetched from StationsApi once and replayed to later subscribers. The
 * station and layout chains drop their cache entry on error, so the next call retries. The news
 * and social chains turn errors into empty lists and keep their entry. Fetched stations fill
 * stationsMap, and ChannelsManager calls updateChannelToStation so getStationForChannel can map a
 * channel id back to its station. initialize also initializes ChannelsManager, so it must run
 * before either getInstance is used.
 */
package com.fenvitor.player.library.managers.station;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.ui.engine.JSONParser;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.api.StationsApi;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.SocialGroup;
import com.fenvitor.playerlibrary.model.SocialNews;
import com.fenvitor.playerlibrary.model.Station;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Station manager requests station data from the server. It provides an rx.Observable to the station object
 */
public class StationManager {

    private static final String TAG = StationManager.class.getSimpleName();
    /**
     * Client for StationsApi; cleanInternal sets it to null.
     */
    private ANRetrofit<StationsApi> anRetrofit;

    private static StationManager instance;
    /**
     * Wrapped maps, because the error callbacks remove entries from background threads.
     */
    private Map<String, Observable<Station>> stationObservables = Collections.synchronizedMap(new HashMap<String, Observable<Station>>());
    private Map<String, Observable<UIObject>> layoutObservables = Collections.synchronizedMap(new HashMap<String, Observable<UIObject>>());
    /**
     * Plain maps whose entries are never removed.
     */
    private Map<String, Observable<List<SocialNews>>> newsObservables = new HashMap<>();
    private Map<String, Observable<List<SocialGroup>>> socialObservables = new HashMap<>();
    /**
     * Channel id to the station that lists it; a value can be null when the station was not yet
     * cached at link time.
     */
    private Map<String, Station> channelsMap = Collections.synchronizedMap(new HashMap<String, Station>());
    /**
     * Station id to station, filled by getStation results and by setApplicationStations.
     */
    private Map<String, Station> stationsMap = Collections.synchronizedMap(new HashMap<String, Station>());

    /**
     * Read from an integer resource and sent with every layout request.
     */
    private final long layoutVersion;

    private StationManager(Context context) {
        // Runs before this instance is assigned to the singleton field.
        ChannelsManager.initialize(context);

        anRetrofit = new ANRetrofit.Builder<StationsApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(StationsApi.class)
                .build();

        layoutVersion = context.getResources().getInteger(R.integer.an_cfg_layout_version);
    }

    public static void initialize(Context context) {
        instance = new StationManager(context);
    }

    public static StationManager getInstance() {
        return instance;
    }

    /**
     * Returns an rx.Observable to the station object.
     */
    public Observable<Station> getStationObservable(final String stationUid) {
        // Cached per uid. The request starts on the first subscription and its result or error is
        // replayed to later subscribers. An error drops the cached entry, so a later call retries.
        Observable<Station> stationObservable = stationObservables.get(stationUid);
        if (stationObservable == null) {
            // Stored under the id in the response, not under the requested uid.
            stationObservable = anRetrofit.getService().getStation(stationUid)
                    .doOnNext(new Action1<Station>() {
                        @Override
                        public void call(Station station) {
                            Log.d(TAG, "got station " + station.getId());
                            stationsMap.put(station.getId(), station);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Dropping the entry makes the next getStationObservable call build a
                            // fresh request instead of replaying the error.
                            stationObservables.remove(stationUid);
                        }
                    })
                    .replay(1)
                    .autoConnect();

            stationObservables.put(stationUid, stationObservable);
        }

        return stationObservable;
    }


    /**
     * Subscribe to station observable and do your business logic in action implementation
     */
    public Subscription subscribeToStation(String stationUid, Action1<Station> action) {
        // Delivery happens on a computation thread, not the main thread; errors are only printed.
        return getStationObservable(stationUid)
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Called from ChannelsManager on an io thread; each call overwrites the links for the given
     * channels.
     */
    public void updateChannelToStation(List<Channel> channels, String stationID) {
        for(Channel c : channels) {
            channelsMap.put(c.getId(), stationsMap.get(stationID));
        }
    }
    /**
     * Returns an rx.Observable to the station's UI tree object.
     */
    public Observable<UIObject> getLayout(final String stationUid) {
        Observable<UIObject> stationViewObservable = layoutObservables.get(stationUid);

        if (stationViewObservable == null) {
            // The layout version from the resources goes with the station uid.
            stationViewObservable = anRetrofit.getService().getStationView(stationUid, layoutVersion)
                    .map(new Func1<Map<String, Object>, UIObject>() {
                        @Override
                        public UIObject call(Map<String, Object> stringObjectMap) {
                            try {
                                // The tree is then checked in turn for params, a typename
                                // attribute and a typename the factory accepts; each failure
                                // throws into the catch below.
                                UIObject screen = JSONParser.parseJSON(stringObjectMap);
                                if(screen.getParams() == null){
                                    throw new Exception("null params for first view");
                                }
                                if(screen.getAttributeStringValue("typename", null) == null){
                                    throw new Exception("missing typename for first view");
                                }
                                if(!UIComponentFactory.isTypeNameValid(screen.getAttributeStringValue("typename", null))){
                                    throw new Exception("invalid typename for first view");
                                }
                                return screen;
                            } catch (Exception e) {
                                e.printStackTrace();
                                AnalyticsManager.getInstance().trackError(stationUid, Event.NameEnum.LAYOUT, "Parse", e);
                                throw new RuntimeException(e);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Example: a first call failing on an invalid typename removes the
                            // entry, so a second getLayout refetches instead of replaying the
                            // failure.
                            layoutObservables.remove(stationUid);
                        }
                    })
                    .replay(1).autoConnect();

            layoutObservables.put(stationUid, stationViewObservable);
        }

        return stationViewObservable;
    }

    /**
     * return an Observable to the station news
     */
    public Observable<List<SocialNews>> getNews(final String stationUid) {
        Observable<List<SocialNews>> newsObservable = newsObservables.get(stationUid);
        if (newsObservable == null) {
            // The second argument is always null here.
            newsObservable = anRetrofit.getService().getStationNews(stationUid, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Func1<Throwable, List<SocialNews>>() {
                        @Override
                        public List<SocialNews> call(Throwable throwable) {
                            Log.e(TAG, "Error when retrieving news ", throwable);
                            return new LinkedList<>();
                        }
                    })
                    .replay(1)
                    .autoConnect();

            newsObservables.put(stationUid, newsObservable);
        }
        return newsObservable;
    }


    /**
     * Subscribe to station news observable
     */
    public Subscription subscribeToNews(String stationUid, Action1<List<SocialNews>> action) {
        return getNews(stationUid)
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * return an Observable to the station's social data
     */
    public Observable<List<SocialGroup>> getSocialItems(final String stationUid) {
        Log.d(TAG, "getSocialItems " + stationUid);
        Observable<List<SocialGroup>> socialObservable = socialObservables.get(stationUid);
        if (socialObservable == null) {
            // Here replay caches the upstream error itself, and each subscriber applies the
            // handlers below separately, getting its own empty list; the entry is never removed,
            // so the request is not retried.
            socialObservable = anRetrofit.getService().getSocialItems(stationUid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .replay(1)
                    .autoConnect()
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.d(TAG, "error for Social", throwable);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<SocialGroup>>() {
                        @Override
                        public List<SocialGroup> call(Throwable throwable) {
                            Log.e(TAG, "Error when retrieving social groups ", throwable);
                            return new LinkedList<>();
                        }
                    });

            socialObservables.put(stationUid, socialObservable);
        }
        return socialObservable;
    }


    /**
     * Subscribe to social observable and do your business logic in action implementation
     */
    public Subscription subscribeToSocialItems(String stationUid, Action1<List<SocialGroup>> action) {
        // Errors never reach this error action, because getSocialItems already turns them into
        // empty lists delivered on the main thread.
        return getSocialItems(stationUid)
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Null when the channel is unknown or its station was not cached when the link was made.
     */
    public Station getStationForChannel(String channelId){
        return channelsMap.get(channelId);
    }

    public Station getStation(String stationId){
        return stationsMap.get(stationId);
    }

    /**
     * Locking the wrapped map makes each check and put atomic against its other operations;
     * stations already present are kept, not replaced.
     */
    public void setApplicationStations(List<Station> stations){
        synchronized (stationsMap) {
            for(Station station : stations){
                if(stationsMap.get(station.getId()) == null){
                    stationsMap.put(station.getId(),station);
                }
            }
        }
    }
    /**
     * Only the client is dropped; caches, the singleton and ChannelsManager are untouched.
     */
    public void cleanInternal() {
        anRetrofit = null;
    }


    /**
     * Also resets instance when initialize was never called.
     */
    public static void clean() {
        if (instance != null) {
            instance.cleanInternal();
        }
        instance = null;
    }
}
