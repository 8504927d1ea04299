/**
 * Stand-in for ExoPlayer 2's MediaSource (not served by the registry). The stand-in's own
 * contract between a source and the player (ExoPlayer's real period/loader machinery is not
 * reproduced): the player calls {@link #load} on its loading thread.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Reads the media's bytes through the source's DataSource, reporting them to the output,
     * until the media's data ends (returns normally), reading fails (throws) or the output is
     * canceled (returns).
     */
    void load(Output output) throws IOException;

    /** Where a source reports what it read. */
    interface Output {
        /** True once the player no longer wants data; the source then stops reading. */
        boolean isCanceled();

        /** Bytes were read from the media. */
        void onData(int length);

        /** The media's duration in ms, once the source knows it. */
        void onDuration(long durationMs);
    }
}
