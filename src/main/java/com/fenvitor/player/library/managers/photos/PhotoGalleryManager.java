/*
 * The two public subscribe methods attach an error handler that only logs to a cached observable,
 * and return the Subscription so the caller can unsubscribe. The synchronized getters build the
 * cached observables, one per key on the first call. The synchronized remove methods let the error
 * callbacks, which run on an io thread, drop an entry without racing a lookup. getInstance returns
 * null until initialize has built the Retrofit client from the an_player_api resource.
 */
package com.fenvitor.player.library.managers.photos;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.playerlibrary.api.StationsApi;
import com.fenvitor.playerlibrary.model.Photo;
import com.fenvitor.playerlibrary.model.PhotoGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the photo galleries of a station and the photos of a gallery. Each list is requested once
 * and replayed to later subscribers, on the main thread. A failed request is dropped, so the next
 * subscriber asks the server again.
 */
public class PhotoGalleryManager {
    private static final String TAG = PhotoGalleryManager.class.getSimpleName();
    private static PhotoGalleryManager instance;

    private ANRetrofit<StationsApi> anRetrofit;
    /**
     * Keyed by station id; an entry stays until its request fails.
     */
    private final Map<String, Observable<List<PhotoGallery>>> galleriesObservables = new HashMap<>();
    /**
     * Keyed by station id and gallery id joined with a slash, so the same gallery id under two
     * stations gets two entries.
     */
    private final Map<String, Observable<List<Photo>>> photosObservables = new HashMap<>();

    public static PhotoGalleryManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new PhotoGalleryManager(context);
    }

    private PhotoGalleryManager(Context context) {
        anRetrofit = new ANRetrofit.Builder<StationsApi>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(StationsApi.class)
                .build();
    }

    /**
     * The galleries of the station, as the server lists them.
     */
    public Subscription subscribeToPhotoGalleries(Action1<List<PhotoGallery>> action, final String stationId) {
        // On failure the error is only logged, so the caller's action is simply never called.
        return getGalleriesObservable(stationId).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "error getting the galleries of station-" + stationId, throwable);
            }
        });
    }

    /**
     * The photos of one gallery of the station.
     */
    public Subscription subscribeToPhotos(Action1<List<Photo>> action, final String stationId, final String galleryId) {
        return getPhotosObservable(stationId, galleryId).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "error getting the photos of gallery-" + galleryId, throwable);
            }
        });
    }

    private synchronized Observable<List<PhotoGallery>> getGalleriesObservable(final String stationId) {
        Observable<List<PhotoGallery>> observable = galleriesObservables.get(stationId);
        if (observable == null) {
            // replay(1).autoConnect() starts the request for the first subscriber and hands the
            // same list to every later one, and unsubscribing does not disconnect it. observeOn
            // comes after the replay, so replayed lists also reach subscribers on the main thread.
            observable = anRetrofit.getService().getGalleries(stationId)
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Dropping the entry makes later calls build a new request;
                            // subscribers that already hold this observable still receive the
                            // replayed error.
                            removeGalleries(stationId);
                        }
                    })
                    .replay(1)
                    .autoConnect()
                    .observeOn(AndroidSchedulers.mainThread());
            galleriesObservables.put(stationId, observable);
        }
        return observable;
    }

    private synchronized Observable<List<Photo>> getPhotosObservable(String stationId, String galleryId) {
        // For station 7 and gallery 3 the key is "7/3".
        final String key = stationId + "/" + galleryId;
        Observable<List<Photo>> observable = photosObservables.get(key);
        if (observable == null) {
            // StationsApi takes the gallery id first.
            observable = anRetrofit.getService().getGalleryPhotos(galleryId, stationId)
                    .subscribeOn(Schedulers.io())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Same removal as for galleries, by the joined key captured above.
                            removePhotos(key);
                        }
                    })
                    .replay(1)
                    .autoConnect()
                    .observeOn(AndroidSchedulers.mainThread());
            photosObservables.put(key, observable);
        }
        return observable;
    }

    private synchronized void removeGalleries(String stationId) {
        galleriesObservables.remove(stationId);
    }

    private synchronized void removePhotos(String key) {
        photosObservables.remove(key);
    }
}
