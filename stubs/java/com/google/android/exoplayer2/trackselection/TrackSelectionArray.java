/** Stand-in for ExoPlayer 2's TrackSelectionArray (not served by the registry): only the type that EventListener.onTracksChanged names. The stand-in player does not report tracks. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
