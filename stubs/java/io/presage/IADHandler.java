/** Stand-in for Presage (Ogury)'s IADHandler (not served by the registry): callbacks of an interstitial load or show. */
package io.presage;

public interface IADHandler {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int code);
}
