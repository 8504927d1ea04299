package com.fenvitor.player.library.managers.media.icyokhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.CacheControl;
import okhttp3.Call;

/**
 * Factory for {@link OkHttpDataSource} instances.
 */
@SuppressWarnings("WeakerAccess")
public class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    /**
     * These settings are shared by every data source this factory creates.
     */
    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;
    private final CacheControl cacheControl;
    private final PlayerCallback playerCallback;

    /**
     * Creates an instance.
     *
     * @param callFactory A {@link Call.Factory} (typically an OkHttpClient) for use by the sources created by the factory.
     * @param userAgent   The user agent that will be used.
     * @param listener    An optional listener.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
                                   TransferListener<? super DataSource> listener, PlayerCallback playerCallback) {
        // No Cache-Control header is set when this constructor is used.
        this(callFactory, userAgent, listener, null, playerCallback);
    }

    /**
     * @param callFactory  A {@link Call.Factory} (typically an OkHttpClient) for use by the sources created by the factory.
     * @param userAgent    The user agent that will be used.
     * @param listener     An optional listener.
     * @param cacheControl An optional {@link CacheControl} for setting the Cache-Control header.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
                                   TransferListener<? super DataSource> listener, CacheControl cacheControl,
                                   PlayerCallback playerCallback) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.playerCallback = playerCallback;
    }

    @Override
    protected OkHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // Asks the server to interleave ICY stream metadata with the audio. The header is set on
        // the shared default properties, so every source created afterwards sends it too. A
        // repeated set replaces the value and does not add a duplicate.
        defaultRequestProperties.set("Icy-MetaData", "1");
        // The third constructor argument is always passed as null here.
        return new OkHttpDataSource(callFactory, userAgent, null, listener,
                cacheControl, defaultRequestProperties, playerCallback);
    }

}
