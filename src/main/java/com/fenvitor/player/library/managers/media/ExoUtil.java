/*
 * Builds ExoPlayer data sources that choose on each open() between OkHttp for http and https URIs
 * and a FileDataSource for every other scheme, so one factory serves both streamed and locally
 * stored media. All sources made by one returned factory share a single OkHttp data source
 * factory, and each source holds its own delegate from open until close.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.net.Uri;

import com.fenvitor.player.library.managers.media.icyokhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * ExoPlayer helpers shared by the players.
 */
public class ExoUtil {

    /**
     * A factory for data sources that read http and https URIs over OkHttp, sending the given user
     * agent, and anything else (a downloaded or recorded file) from the local file system.
     */
    public static DataSource.Factory createDataSourceFactory(Context context, String userAgent) {
        // Made once per call, so every data source from the returned factory reuses this
        // OkHttpClient and user agent.
        final OkHttpDataSourceFactory httpDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), userAgent, null, null);

        return new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new DataSource() {
                    // The source that the current open() picked, null while closed.
                    private DataSource dataSource;

                    @Override
                    public long open(DataSpec dataSpec) throws IOException {
                        String scheme = dataSpec.uri.getScheme();
                        // The scheme is compared ignoring case, so an upper-case HTTPS URI still
                        // goes over OkHttp; a null scheme, as for a bare file path, falls through
                        // to the file source.
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            dataSource = httpDataSourceFactory.createDataSource();
                        } else {
                            dataSource = new FileDataSource();
                        }
                        return dataSource.open(dataSpec);
                    }

                    @Override
                    public int read(byte[] buffer, int offset, int readLength) throws IOException {
                        // Valid only between open and close, because dataSource is null while
                        // closed.
                        return dataSource.read(buffer, offset, readLength);
                    }

                    @Override
                    public Uri getUri() {
                        return dataSource != null ? dataSource.getUri() : null;
                    }

                    @Override
                    public void close() throws IOException {
                        if (dataSource != null) {
                            try {
                                dataSource.close();
                            } finally {
                                // Cleared even when close throws, so getUri reports null
                                // afterwards and the next open picks a fresh delegate.
                                dataSource = null;
                            }
                        }
                    }
                };
            }
        };
    }
}
