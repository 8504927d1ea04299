/** Stand-in for ExoPlayer 2's DataSource (not served by the registry): a source of bytes that is opened on a DataSpec, read, and closed. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Makes data sources. */
    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens the source to read the given data.
     *
     * @return the number of bytes that can be read, or {@link com.google.android.exoplayer2.C#LENGTH_UNSET} if not known
     */
    long open(DataSpec dataSpec) throws IOException;

    /**
     * Reads up to readLength bytes into buffer at offset.
     *
     * @return the number of bytes read, or {@link com.google.android.exoplayer2.C#RESULT_END_OF_INPUT} at the end of the data
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /** The URI being read, or null when not open. */
    Uri getUri();

    void close() throws IOException;
}
