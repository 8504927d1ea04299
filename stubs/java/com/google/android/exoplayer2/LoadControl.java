/** Stand-in for ExoPlayer 2's LoadControl (not served by the registry): the type handed to ExoPlayerFactory. The stand-in player loads without buffer limits. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
