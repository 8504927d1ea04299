/** Stand-in for the IMA SDK's AdErrorEvent (not served by the registry): carries the AdError of a failed request or playback. */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
