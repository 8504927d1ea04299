/*
 * Keeps per-station channel lists from the server, fetched at the chosen stream quality, and
 * refetches them each time a quality value is pushed into one shared replay subject. getObservable
 * builds one chain per station id. Each chain requests channels for every pushed quality, turns
 * errors into empty lists, and stores non-empty results in the station and channel maps. It then
 * replays the latest list on the main thread. updateChannels pushes at once while playing, while
 * the app is visible or on the first request; otherwise the app-visibility subscription pushes
 * later. initialize must run before getInstance returns non-null, and StationManager's constructor
 * calls it.
 */
package com.fenvitor.player.library.managers.station;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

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
import rx.subjects.ReplaySubject;

public class ChannelsManager {

    private static final String TAG = ChannelsManager.class.getSimpleName();
    /**
     * Preference key under which the chosen quality's enum name is stored.
     */
    private static final String KEY_QUALITY = "quality";

    /**
     * The constant's name() is both persisted and sent as the quality query parameter.
     */
    public static enum Quality {
        High, Med, Low
    }

    private ANRetrofit<StationService> anRetrofit;
    private Subscription subscription;
    /**
     * One shared chain per station id, created on first request and never removed.
     */
    private Map<String, Observable<List<Channel>>> channelObservables = new HashMap<>();
    /**
     * Last non-empty channel list per station id; written in a synchronized block and read by the
     * synchronized getters.
     */
    private Map<String, List<Channel>> channelsMap = new HashMap<>();
    /**
     * Channel id to channel across all stations; refreshed entries are overwritten but never
     * removed, so a channel missing from a later list stays.
     */
    private Map<String, Channel> channelMap = new HashMap<>();
    /**
     * Set when an update is asked for while nothing plays and the app is hidden; the visibility
     * subscription consumes it.
     */
    private boolean updateRequested = false;
    /**
     * Lets the first updateChannels call push regardless of playback or visibility.
     */
    private boolean firstRequest = true;
    private ReplaySubject<Quality> updateSubject;
    private static ChannelsManager instance;
    /**
     * Current quality; every push carries this value.
     */
    private Quality quality;
    private SharedPreferences sharedPreferences;

    private ChannelsManager(Context context) {
        sharedPreferences = context.getSharedPreferences(ChannelsManager.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to High when nothing is stored; Quality.valueOf throws IllegalArgumentException
        // for a string that matches no constant.
        quality = Quality.valueOf(sharedPreferences.getString(KEY_QUALITY, Quality.High.name()));

        anRetrofit = new ANRetrofit.Builder<StationService>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(StationService.class)
                .build();

        // Late subscribers receive the latest quality value, so a station observable created after
        // an update still triggers its first fetch.
        updateSubject = ReplaySubject.createWithSize(1);

        // Kept so cleanInternal can unsubscribe; only a true visibility value with a pending
        // request triggers a push.
        subscription = AppStateManager.getInstance().getAppVisibleObservable().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean && updateRequested) {
                    // Cleared before pushing, so one deferred request yields one push.
                    updateRequested = false;

                    Log.d(TAG, "do update on app visible");

                    // Reads the field at flush time, so a quality set during the deferral is the
                    // one fetched.
                    updateSubject.onNext(ChannelsManager.this.quality);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // firstRequest is still true here, so this pushes at once unless PlayerManager has no
        // instance, in which case it returns without clearing the flag.
        updateChannels();
    }

    public static void initialize(Context context) {
        instance =  new ChannelsManager(context);
    }

    public static ChannelsManager getInstance() {
        return instance;
    }

    public Observable<List<Channel>> getObservable(final String stationId) {
        Observable<List<Channel>> channelsObservable = channelObservables.get(stationId);
        if (channelsObservable == null) {
            // switchMap starts a new request for each quality pushed; a newer value unsubscribes a
            // request still running for the older one.
            channelsObservable = updateSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .switchMap(new Func1<Quality, Observable<List<Channel>>>() {
                        @Override
                        public Observable<List<Channel>> call(Quality quality) {
                            Log.d(TAG, "get channels from server for " + stationId);
                            // For Med the request carries quality=Med.
                            return anRetrofit.getService().getChannels(stationId, quality.name());
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, List<Channel>>() {
                        @Override
                        public List<Channel> call(Throwable throwable) {
                            Log.e(TAG, "Error when retrieving channels for station: " + stationId, throwable);
                            return new LinkedList<>();
                        }
                    })
                    .doOnNext(new Action1<List<Channel>>() {
                        @Override
                        public void call(List<Channel> channels) {
                            // Null or empty lists leave the caches untouched, so getChannels keeps
                            // returning the last non-empty list.
                            if(channels != null && channels.size() != 0){
                                Log.d(TAG, "got " + channels.size() + " channels for " + stationId);
                                // Same lock as getChannels, getStream and getChannel, so readers
                                // never see a half-written update.
                                synchronized (ChannelsManager.this) {
                                    channelsMap.put(stationId, channels);
                                    for(Channel ch : channels) {
                                        channelMap.put(ch.getId(), ch);
                                    }
                                }

                                RecordingsManager.getInstance().getRecordingsObservable(stationId);

                                // A successful list also clears firstRequest.
                                firstRequest = false;
                                // Links each channel id to the cached Station for this station id,
                                // which is null if that station has not been fetched yet.
                                StationManager.getInstance().updateChannelToStation(channels, stationId);
                            } else {
                                Log.d(TAG, "Channels are null or empty for " + stationId);
                            }
                        }
                    })
                    .replay(1).refCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // keeps the shared stream connected so updates are fetched even without outside subscribers
            channelsObservable.subscribe(new Action1<List<Channel>>() {
                @Override
                public void call(List<Channel> channels) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });

            // Cached only after the keep-alive subscriber is attached, so later callers join a
            // chain that is already connected.
            channelObservables.put(stationId, channelsObservable);
        }

        return channelsObservable;

    }

    /**
     * Hides null and empty lists, so the action never sees the error fallback; errors are only
     * printed, and the caller owns the returned Subscription.
     */
    public Subscription subscribeToChannels(String stationId, Action1<List<Channel>> action) {
        return getObservable(stationId)
                .filter(new Func1<List<Channel>, Boolean>() {
                    @Override
                    public Boolean call(List<Channel> channels) {
                        return channels != null && channels.size() > 0;
                    }
                })
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Example: not playing, app hidden and not the first request sets updateRequested, and the
     * push happens on the next visible event.
     */
    public void updateChannels() {
        // Returns without deferring anything when PlayerManager is not initialized, so such a
        // request is dropped.
        if(PlayerManager.getInstance() == null){
            return;
        }

        if (PlayerManager.getInstance().isPlaying() || AppStateManager.getInstance().isAppVisibile() || firstRequest) {
            firstRequest = false;
            updateSubject.onNext(quality);
        } else {
            updateRequested = true;
        }
    }

    /**
     * Persists asynchronously through apply, then requests a refetch for every station chain, now
     * or when the app becomes visible.
     */
    public void setQuality(Quality quality) {
        this.quality = quality;
        sharedPreferences.edit().putString(KEY_QUALITY, quality.name()).apply();
        updateChannels();
    }

    public Quality getQuality() {
        return quality;
    }

    /**
     * Null until a non-empty list has arrived for that station.
     */
    public synchronized List<Channel> getChannels(String stationUID) {
        return channelsMap.get(stationUID);
    }

    /**
     * Stops the visibility listener, drops the client and clears the singleton; the per-station
     * chains and caches are left as they are.
     */
    public void cleanInternal() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        anRetrofit = null;
        instance = null;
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

    /**
     * Linear scan over every stream of every cached channel of every station; returns the first
     * stream whose id matches, or null.
     */
    public synchronized Stream getStream(String streamId){
        for(List<Channel> list : channelsMap.values()) {
            for(Channel ch : list) {
                for(Stream s : ch.getStreams()) {
                    if(s.getId().equals(streamId)){
                        return s;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Looks up by channel id across all stations; null for a channel never received.
     */
    public synchronized Channel getChannel(String id) {
        return channelMap.get(id);
    }
}
