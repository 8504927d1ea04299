/*
 * Adapts Presage interstitials to Google Mobile Ads mediation. requestInterstitialAd stores the
 * mediation listener and asks the Presage singleton to load, passing one shared IADHandler that
 * turns Presage callbacks into listener calls. showInterstitial displays the ad only when Presage
 * says it can, and onDestroy detaches Presage listeners. The listener must be stored by
 * requestInterstitialAd before any Presage callback arrives, since the handler uses it directly.
 */
package com.fenvitor.player.library.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.IADHandler;
import io.presage.Presage;

/**
 * A mediation custom event to use Presage's ads
 */
public class PresageCustomEvent implements CustomEventInterstitial {

    /**
     * Built without a Looper, so it posts to the looper of the thread creating this object; the
     * close callback goes through it so onAdClosed reaches the listener on that thread, whichever
     * thread Presage calls from.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mCustomlistener.onAdClosed();
            return true;
        }
    });

    private IADHandler mPresageHandler = new IADHandler() {
        @Override
        public void onAdAvailable() {
            Log.i("PRESAGE", "ad available");
        }

        @Override
        public void onAdNotAvailable() {
            Log.i("PRESAGE", "no ad available");
            // An unavailable ad is reported as a no-fill load failure.
            mCustomlistener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }

        @Override
        public void onAdLoaded() {
            Log.i("PRESAGE", "an ad is loaded, ready to be shown");
            mCustomlistener.onAdLoaded();
        }

        @Override
        public void onAdDisplayed() {
            Log.i("PRESAGE", "ad displayed");
            mCustomlistener.onAdOpened();
        }

        @Override
        public void onAdClosed() {
            Log.i("PRESAGE", "ad closed");
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onAdError(int code) {
            Log.i("PRESAGE", String.format("error with code %d", code));
            // The Presage error code is only logged; every error reaches the listener as no fill.
            mCustomlistener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    };

    /**
     * The callback from the Google Mobile Ads SDK.
     */
    private CustomEventInterstitialListener mCustomlistener;


    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s
            ,MediationAdRequest mediationAdRequest,
                                      Bundle bundle) {
        this.mCustomlistener = customEventInterstitialListener;
        Presage.getInstance().load(mPresageHandler);

    }

    @Override
    public void showInterstitial() {
        // When canShow is false nothing is displayed and the listener gets no callback.
        if (Presage.getInstance().canShow()) {
            Presage.getInstance().show(mPresageHandler);
        }
    }

    @Override
    public void onDestroy() {
        Presage.getInstance().removeListeners();
    }

    /**
     * Not part of the interface; onDestroy does the cleanup.
     */
    public void destroy() {
        // Not used
    }

    @Override
    public void onPause() {
        // Not used
    }

    @Override
    public void onResume() {
        // Not used
    }

}
