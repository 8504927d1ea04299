/**
 * Stand-in for ExoPlayer 2's HlsMediaSource (not served by the registry). Reads an HLS playlist
 * through a DataSource from the given factory: a master playlist's first variant is followed, then
 * the media playlist's segments are read in order. A playlist with #EXT-X-ENDLIST reports the sum
 * of its #EXTINF durations and ends after its last segment; a live playlist (no end tag) starts
 * three segments from its end and is reloaded every half target duration for new segments.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class HlsMediaSource implements MediaSource {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    /**
     * The handler and listener are kept but never called, unlike ExoPlayer, which reports load
     * events to this listener on the handler.
     */
    private final AdaptiveMediaSourceEventListener eventListener;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void load(Output output) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        Uri playlistUri = uri;
        String[] lines = readPlaylist(dataSource, playlistUri, output);
        for (int i = 0; i < lines.length; i++) {
            // Only the first variant of a master playlist is played, whatever its bandwidth;
            // ExoPlayer instead picks among the variants adaptively.
            if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                playlistUri = firstUriAfter(lines, i, playlistUri);
                lines = readPlaylist(dataSource, playlistUri, output);
                break;
            }
        }
        long nextSequence = -1;
        while (!output.isCanceled()) {
            long mediaSequence = 0;
            long targetDurationMs = 10000;
            long totalDurationUs = 0;
            boolean ended = false;
            List<Uri> segments = new ArrayList<>();
            for (String line : lines) {
                if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    mediaSequence = Long.parseLong(value(line));
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    targetDurationMs = Long.parseLong(value(line)) * 1000;
                } else if (line.startsWith("#EXTINF:")) {
                    String duration = value(line);
                    int comma = duration.indexOf(',');
                    totalDurationUs += (long) (Double.parseDouble(comma >= 0 ? duration.substring(0, comma) : duration) * 1000000);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(resolve(playlistUri, line));
                }
            }
            if (ended) {
                output.onDuration(totalDurationUs / 1000);
            } else if (nextSequence < 0) {
                nextSequence = mediaSequence + Math.max(0, segments.size() - 3);
            }
            for (int i = 0; i < segments.size() && !output.isCanceled(); i++) {
                long sequence = mediaSequence + i;
                if (sequence >= nextSequence) {
                    readSegment(dataSource, segments.get(i), output);
                    nextSequence = sequence + 1;
                }
            }
            if (ended) {
                return;
            }
            try {
                Thread.sleep(Math.max(500, targetDurationMs / 2));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("HLS load canceled");
            }
            if (!output.isCanceled()) {
                lines = readPlaylist(dataSource, playlistUri, output);
            }
        }
    }

    private static String value(String tagLine) {
        return tagLine.substring(tagLine.indexOf(':') + 1).trim();
    }

    private static Uri firstUriAfter(String[] lines, int index, Uri base) throws IOException {
        for (int i = index + 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].startsWith("#")) {
                return resolve(base, lines[i]);
            }
        }
        throw new IOException("HLS master playlist without a variant URI");
    }

    private static Uri resolve(Uri base, String reference) throws IOException {
        try {
            return Uri.parse(URI.create(base.toString()).resolve(reference).toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad HLS URI: " + reference, e);
        }
    }

    private static String[] readPlaylist(DataSource dataSource, Uri playlistUri, Output output) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        read(dataSource, playlistUri, output, bytes);
        String[] lines = new String(bytes.toByteArray(), UTF_8).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i].trim();
        }
        if (lines.length == 0 || !lines[0].replace("\uFEFF", "").startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + playlistUri);
        }
        return lines;
    }

    private static void readSegment(DataSource dataSource, Uri segmentUri, Output output) throws IOException {
        read(dataSource, segmentUri, output, null);
    }

    /** Reads one resource; the bytes go to the output, and to sink when one is given. */
    private static void read(DataSource dataSource, Uri resource, Output output, ByteArrayOutputStream sink)
            throws IOException {
        try {
            dataSource.open(new DataSpec(resource));
            byte[] buffer = new byte[16 * 1024];
            while (!output.isCanceled()) {
                int read = dataSource.read(buffer, 0, buffer.length);
                if (read == C.RESULT_END_OF_INPUT) {
                    break;
                }
                if (sink != null) {
                    sink.write(buffer, 0, read);
                } else {
                    // Segment bytes are only counted through onData; no container is parsed and no
                    // samples are decoded, unlike ExoPlayer's HLS extractors.
                    output.onData(read);
                }
            }
        } finally {
            dataSource.close();
        }
    }
}
