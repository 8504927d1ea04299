/** Stand-in for ExoPlayer 2's DefaultExtractorsFactory (not served by the registry). */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
