/** Stand-in for ExoPlayer 2's MediaCodecSelector (not served by the registry): only the DEFAULT selector the app hands to MediaCodecAudioRenderer; the stand-in selects no codecs. */
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
