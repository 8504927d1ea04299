/** Stand-in for the IMA SDK's AdError (not served by the registry): why an ad request or playback failed. */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
