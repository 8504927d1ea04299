/** Stand-in for ExoPlayer 2's FileDataSource (not served by the registry): reads a local file, given as a file:// URI or a plain path. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Unlike ExoPlayer's FileDataSource, this stub takes no TransferListener and reports no transfers.
 * Errors from opening or reading surface as plain IOExceptions, not FileDataSourceException.
 */
public final class FileDataSource implements DataSource {
    private RandomAccessFile file;
    private Uri uri;
    private long bytesRemaining;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        file = new RandomAccessFile(path, "r");
        file.seek(dataSpec.position);
        bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? file.length() - dataSpec.position : dataSpec.length;
        if (bytesRemaining < 0) {
            throw new EOFException("position beyond end of " + path);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
        if (read < 0) {
            bytesRemaining = 0;
            return C.RESULT_END_OF_INPUT;
        }
        bytesRemaining -= read;
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) {
            try {
                file.close();
            } finally {
                file = null;
            }
        }
    }
}
