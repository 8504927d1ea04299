/** Stand-in for ExoPlayer 2's TrackSelection (not served by the registry): only the types the app names. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes track selections. */
    interface Factory {
    }
}
