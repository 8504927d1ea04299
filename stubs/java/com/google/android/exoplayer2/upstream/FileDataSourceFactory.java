/** Stand-in for ExoPlayer 2's FileDataSourceFactory (not served by the registry). */
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {
    public FileDataSourceFactory() {
    }

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
