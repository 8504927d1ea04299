/** Stand-in for ExoPlayer 2's TrackGroupArray (not served by the registry): only the type that EventListener.onTracksChanged names. The stand-in player does not report tracks. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
