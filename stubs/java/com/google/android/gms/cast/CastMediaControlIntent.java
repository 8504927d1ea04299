/** Stand-in for Google Cast's CastMediaControlIntent (not served by the registry): the media route category for a Cast receiver app. */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    /** Route category of Cast devices. */
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /** The route category for Cast devices that can run the receiver app with the given id. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
