/** Stand-in for ExoPlayer 2's Renderer (not served by the registry): the type of what is handed to ExoPlayerFactory. The stand-in player keeps its renderers but does not decode. */
package com.google.android.exoplayer2;

public interface Renderer {
}
