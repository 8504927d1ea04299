/** Stand-in for ExoPlayer 2's AudioRendererEventListener (not served by the registry): only the type MediaCodecAudioRenderer's constructor names; the app passes null. */
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
