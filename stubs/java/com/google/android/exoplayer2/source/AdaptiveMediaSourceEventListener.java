/** Stand-in for ExoPlayer 2's AdaptiveMediaSourceEventListener (not served by the registry): only the type HlsMediaSource's constructor names; the app passes null. */
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
