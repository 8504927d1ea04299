/**
 * Stand-in for ExoPlayer 2's ExtractorMediaSource (not served by the registry): a single media
 * file or stream at a URI, read start to end through a DataSource from the given factory. Nothing
 * is decoded; when the data's length is known and it is MPEG audio (MP3), the duration is worked
 * out from its first frame header's bitrate (see MpegAudioDuration) and reported before the first
 * bytes. Otherwise (live streams, unknown lengths, other formats) the duration stays unknown.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    /** Told about load errors, on the given handler. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void load(Output output) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            long length = dataSource.open(new DataSpec(uri));
            MpegAudioDuration mpegAudio = length != C.LENGTH_UNSET ? new MpegAudioDuration(length) : null;
            byte[] buffer = new byte[16 * 1024];
            while (!output.isCanceled()) {
                int read = dataSource.read(buffer, 0, buffer.length);
                if (read == C.RESULT_END_OF_INPUT) {
                    if (mpegAudio != null) {
                        reportDuration(output, mpegAudio.end());
                    }
                    break;
                }
                if (mpegAudio != null && reportDuration(output, mpegAudio.feed(buffer, 0, read))) {
                    mpegAudio = null;
                }
                output.onData(read);
            }
        } catch (final IOException e) {
            if (!output.isCanceled() && eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // nothing more to read
            }
        }
    }

    private static boolean reportDuration(Output output, long durationMs) {
        if (durationMs == C.TIME_UNSET) {
            return false;
        }
        output.onDuration(durationMs);
        return true;
    }
}
