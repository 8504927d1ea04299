package com.fenvitor.player.library.managers.paselavoz;

import android.content.Context;
import android.net.Uri;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.model.PaseLaVozRequest;
import com.fenvitor.player.library.model.PaseLaVozResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers a ZIP code for Pase la Voz reports and gives the map image of a ZIP code.
 */
public class PaseLaVozManager {
    private static PaseLaVozManager instance;

    private final String baseUrl;
    private ANRetrofit<PaseLaVozService> anRetrofit;

    public static PaseLaVozManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new PaseLaVozManager(context);
    }

    private PaseLaVozManager(Context context) {
        baseUrl = context.getString(R.string.an_player_api);
        anRetrofit = new ANRetrofit.Builder<PaseLaVozService>()
                .baseUrl(baseUrl)
                .setService(PaseLaVozService.class)
                .build();
    }

    /**
     * Sends the registration; the answer comes on the main thread.
     */
    public Observable<PaseLaVozResponse> updateLocation(PaseLaVozRequest request) {
        return anRetrofit.getService().updateLocation(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The address of the map image around the ZIP code.
     */
    public String getMapPreview(String zipCode) {
        return baseUrl + "paselavoz/map?zip=" + Uri.encode(zipCode != null ? zipCode : "");
    }
}
