/*
 * Fetches artwork info for a metadata string from the player API, polling until the server returns
 * a value, and shares one stream per metadata string among all callers. initialize(Context) must
 * run before getInstance() is used, because it builds the client with a 50-second read timeout.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.api.UtilsApi;
import com.fenvitor.playerlibrary.model.ArtWorkInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Manager for getting the artwork info from the server
 */
public class ArtWorkManager {

    private static final String TAG = ArtWorkManager.class.getSimpleName();
    private static ArtWorkManager instance;

    private ANRetrofit<UtilsApi> anRetrofit;
    /**
     * Keyed by the metadata string. Entries are removed only when their stream fails, so each
     * distinct key otherwise keeps its stream for the manager's lifetime.
     */
    private Map<String, Observable<ArtWorkInfo>> artWorkInfoObservables = Collections.synchronizedMap(new HashMap<String, Observable<ArtWorkInfo>>());


    private ArtWorkManager (Context context) {
        anRetrofit = new ANRetrofit.Builder<UtilsApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(UtilsApi.class)
                .setReadTimeout(50L)
                .build();
    }

    public static ArtWorkManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new ArtWorkManager(context);
    }

    /**
     * A null item lets repeat() request again after the 5-second delay; the first non-null item is
     * emitted and ends the stream. replay(1).autoConnect() starts the request with the first
     * subscriber and gives later subscribers the last item instead of a new request. On error the
     * key is removed so the next call builds a fresh stream.
     */
    public Observable<ArtWorkInfo> getArtWorkInfo(final String metadata) {
        Observable<ArtWorkInfo> observable = artWorkInfoObservables.get(metadata);
        if (observable == null) {
            observable = anRetrofit.getService().getArtwork(metadata)
                    .delay(5, TimeUnit.SECONDS).repeat()
                    .takeUntil(new Func1<ArtWorkInfo, Boolean>() {
                        @Override
                        public Boolean call(ArtWorkInfo artWorkInfo) {
                            return artWorkInfo != null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            artWorkInfoObservables.remove(metadata);
                        }
                    })
                    .replay(1)
                    .autoConnect();
            artWorkInfoObservables.put(metadata, observable);
        }
        return observable;
    }

}
