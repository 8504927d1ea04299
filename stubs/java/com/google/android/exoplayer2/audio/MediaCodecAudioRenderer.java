/**
 * Stand-in for ExoPlayer 2's MediaCodecAudioRenderer (not served by the registry). The stand-in
 * player does no decoding, so {@link #processOutputBuffer} (the hook the app overrides to tap
 * decoded PCM) is never called by it; when called, it takes the whole buffer as played, without
 * sound.
 */
package com.google.android.exoplayer2.audio;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.nio.ByteBuffer;

public class MediaCodecAudioRenderer implements Renderer {
    private final MediaCodecSelector mediaCodecSelector;
    private final DrmSessionManager<?> drmSessionManager;
    private final boolean playClearSamplesWithoutKeys;
    private final Handler eventHandler;
    private final AudioRendererEventListener eventListener;
    private final AudioCapabilities audioCapabilities;

    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector, DrmSessionManager<?> drmSessionManager,
                                   boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                   AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities) {
        this.mediaCodecSelector = mediaCodecSelector;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.audioCapabilities = audioCapabilities;
    }

    /**
     * Handles one decoded output buffer.
     *
     * @return true when the buffer has been fully handled
     */
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec, ByteBuffer buffer,
                                          int bufferIndex, int bufferFlags, long bufferPresentationTimeUs,
                                          boolean shouldSkip) throws ExoPlaybackException {
        buffer.position(buffer.limit());
        if (codec != null) {
            codec.releaseOutputBuffer(bufferIndex, false);
        }
        return true;
    }
}
