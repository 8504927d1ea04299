/** Stand-in for ExoPlayer 2's BandwidthMeter (not served by the registry): only the type AdaptiveTrackSelection.Factory takes; the stand-in player selects no tracks. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
