/** Stand-in for ExoPlayer 2's TrackSelector (not served by the registry): the type handed to ExoPlayerFactory; the stand-in player selects no tracks. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
