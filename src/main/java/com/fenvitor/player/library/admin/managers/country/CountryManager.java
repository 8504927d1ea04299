/*
 * Loads the country list from the editor API and keeps it in memory, so later calls to
 * getCountries replay the stored list without a network request. initialize must run before
 * getInstance returns anything but null. It also initializes ChannelsManager and builds the
 * Retrofit client from the editor API base URL resource, and clean drops the client and the
 * instance together.
 */
package com.fenvitor.player.library.admin.managers.country;

import android.content.Context;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.editor.model.Country;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Country management for the admin player
 */
public class CountryManager {

    private static final String TAG = CountryManager.class.getSimpleName();
    /**
     * Null until the first network load emits, then it holds whatever list the server last
     * returned.
     */
    private List<Country> countryList;
    /**
     * Retrofit client to use with CountryService, requires an API base url in the resources (string format)
     */
    private ANRetrofit<CountryService> anRetrofit;

    /**
     * Singleton
     */
    private static CountryManager instance;

    /**
     * Constructor
     */
    private CountryManager(Context context) {

        // Initialize the channels manager
        ChannelsManager.initialize(context);

        // Init the retrofit instances
        anRetrofit = new ANRetrofit.Builder<CountryService>()
                .baseUrl(context.getString(R.string.an_editor_api))
                .setService(CountryService.class)
                .build();
    }

    /**
     * An empty cached list counts as not loaded, so if the server replies with zero countries,
     * every later call goes to the network again.
     */
    public Observable<List<Country>> getCountries() {
        // Serve the cached list when it has already been loaded
        if (this.countryList != null && this.countryList.size() > 0) {
            // The cached branch emits on the subscribing thread, while the network branch delivers
            // on the main thread.
            return Observable.create(new Observable.OnSubscribe<List<Country>>() {
                @Override
                public void call(Subscriber<? super List<Country>> subscriber) {
                    subscriber.onNext(countryList);
                    subscriber.onCompleted();
                }
            });
        } else {
            return anRetrofit.getService().getCountries()
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<List<Country>>() {
                        @Override
                        public void call(List<Country> countries) {
                            // Runs on the io thread for each emitted list, so the cache is set
                            // before observeOn hands the list to the main thread.
                            CountryManager.this.countryList = countries;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public ANRetrofit<CountryService> getAnRetrofit() {
        return anRetrofit;
    }

    public static void initialize(Context context) {
        instance = new CountryManager(context);
    }

    public static CountryManager getInstance() {
        return instance;
    }

    public void cleanInternal() {
        anRetrofit = null;
    }

    /**
     * After this, getInstance returns null until initialize runs again. A reference kept by a
     * caller has a null client, so its getCountries throws NullPointerException unless the cached
     * list is non-empty.
     */
    public static void clean() {
        if (instance != null) instance.cleanInternal();
        instance = null;
    }
}
