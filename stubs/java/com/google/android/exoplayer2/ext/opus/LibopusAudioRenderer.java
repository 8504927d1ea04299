/** Stand-in for ExoPlayer 2's opus extension LibopusAudioRenderer (not served by the registry): a renderer the stand-in player keeps but does not use (no decoding). */
package com.google.android.exoplayer2.ext.opus;

import com.google.android.exoplayer2.Renderer;

public final class LibopusAudioRenderer implements Renderer {
    public LibopusAudioRenderer() {
    }
}
