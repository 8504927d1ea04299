/** Stand-in for MoPub's MoPubErrorCode (not served by the registry): why a MoPub load failed. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
