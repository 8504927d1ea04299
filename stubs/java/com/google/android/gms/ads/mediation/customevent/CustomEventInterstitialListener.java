/** Stand-in for Google Mobile Ads' CustomEventInterstitialListener (not served by the registry): how a custom event reports back. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
