/** Stand-in for ExoPlayer 2's ExtractorsFactory (not served by the registry): only the type ExtractorMediaSource takes; the stand-in extracts nothing. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
