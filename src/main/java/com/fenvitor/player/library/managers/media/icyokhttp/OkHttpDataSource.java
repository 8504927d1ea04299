package com.fenvitor.player.library.managers.media.icyokhttp;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Predicate;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An {@link HttpDataSource} over OkHttp that understands ICY (SHOUTcast/Icecast) streams. When the
 * server answers with an "icy-metaint" header, a metadata block follows every icy-metaint audio
 * bytes: one length byte (times 16 bytes) and then text such as "StreamTitle='Artist - Title';".
 * The blocks are taken out of the data handed to the player, and each field is reported to the
 * {@link PlayerCallback}, for example playerMetadata("StreamTitle", "Artist - Title").
 */
public class OkHttpDataSource implements HttpDataSource {
    private static final String TAG = OkHttpDataSource.class.getSimpleName();
    private static final String ICY_METAINT = "icy-metaint";
    private static final Charset METADATA_CHARSET = Charset.forName("UTF-8");
    /**
     * A field is key='value'; and the closing "';" is the one followed by the next key or the end,
     * so a value may itself hold a quote ("StreamTitle='It's me';").
     */
    private static final Pattern METADATA_FIELD = Pattern.compile("([A-Za-z]+)='(.*?)';(?=[A-Za-z]+='|$)");

    private final Call.Factory callFactory;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener<? super DataSource> listener;
    private final CacheControl cacheControl;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties;
    private final PlayerCallback playerCallback;

    private DataSpec dataSpec;
    private Response response;
    private InputStream responseByteStream;
    private boolean opened;

    private long bytesToSkip;
    private long bytesToRead;
    private long bytesSkipped;
    private long bytesRead;

    /**
     * Audio bytes between two metadata blocks, or 0 when the stream carries no ICY metadata.
     */
    private int metadataInterval;
    private int bytesUntilMetadata;

    /**
     * @param callFactory              A {@link Call.Factory} (typically an OkHttpClient) for making the requests.
     * @param userAgent                The User-Agent sent, or null for none.
     * @param contentTypePredicate     An optional test of the response's content type; a type it refuses fails the open.
     * @param listener                 An optional listener.
     * @param cacheControl             An optional Cache-Control for the requests.
     * @param defaultRequestProperties Headers sent with every request, or null.
     * @param playerCallback           Told the ICY metadata fields, or null.
     */
    public OkHttpDataSource(Call.Factory callFactory, String userAgent, Predicate<String> contentTypePredicate,
                            TransferListener<? super DataSource> listener, CacheControl cacheControl,
                            RequestProperties defaultRequestProperties, PlayerCallback playerCallback) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.requestProperties = new RequestProperties();
        this.playerCallback = playerCallback;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        this.bytesSkipped = 0;
        Request request = makeRequest(dataSpec);
        try {
            response = callFactory.newCall(request).execute();
            responseByteStream = response.body().byteStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                    dataSpec, HttpDataSourceException.TYPE_OPEN);
        }

        int responseCode = response.code();

        // Check for a valid response code.
        if (!response.isSuccessful()) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            closeConnectionQuietly();
            throw new InvalidResponseCodeException(responseCode, headers, dataSpec);
        }

        // Check for a valid content type.
        MediaType mediaType = response.body().contentType();
        String contentType = mediaType != null ? mediaType.toString() : null;
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeConnectionQuietly();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }

        metadataInterval = parseMetadataInterval(response.header(ICY_METAINT));
        bytesUntilMetadata = metadataInterval;

        // A 200 answer to a request from a position holds the whole resource, so the bytes up to
        // the position are skipped.
        bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;

        // The number of bytes to read: the requested length, or else the content length, which
        // no longer tells the audio length once ICY metadata is taken out of it.
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = response.body().contentLength();
            bytesToRead = contentLength != -1 && metadataInterval == 0 ? (contentLength - bytesToSkip) : C.LENGTH_UNSET;
        }

        opened = true;
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }

        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            skipInternal();
            return readInternal(buffer, offset, readLength);
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    @Override
    public void close() throws HttpDataSourceException {
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onTransferEnd(this);
            }
            closeConnectionQuietly();
        }
    }

    /**
     * Establishes a connection.
     */
    private Request makeRequest(DataSpec dataSpec) throws HttpDataSourceException {
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);

        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        if (url == null) {
            throw new HttpDataSourceException("Malformed URL " + dataSpec.uri, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
                builder.header(property.getKey(), property.getValue());
            }
        }
        for (Map.Entry<String, String> property : requestProperties.getSnapshot().entrySet()) {
            builder.header(property.getKey(), property.getValue());
        }
        if (!(position == 0 && length == C.LENGTH_UNSET)) {
            String rangeRequest = "bytes=" + position + "-";
            if (length != C.LENGTH_UNSET) {
                rangeRequest += (position + length - 1);
            }
            builder.addHeader("Range", rangeRequest);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        // Without this OkHttp asks for gzip, and a compressed ICY stream could not be split into
        // audio and metadata.
        if (!allowGzip) {
            builder.addHeader("Accept-Encoding", "identity");
        }
        if (dataSpec.postBody != null) {
            builder.post(RequestBody.create(null, dataSpec.postBody));
        }
        return builder.build();
    }

    /**
     * The icy-metaint value, or 0 when it is missing or not a positive number.
     */
    private static int parseMetadataInterval(String header) {
        if (header == null) {
            return 0;
        }
        try {
            int interval = Integer.parseInt(header.trim());
            return interval > 0 ? interval : 0;
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad " + ICY_METAINT + ": " + header);
            return 0;
        }
    }

    /**
     * Skips any bytes that need skipping. Else does nothing.
     */
    private void skipInternal() throws IOException {
        if (bytesSkipped == bytesToSkip) {
            return;
        }

        byte[] skipBuffer = new byte[4096];
        while (bytesSkipped != bytesToSkip) {
            int readLength = (int) Math.min(bytesToSkip - bytesSkipped, skipBuffer.length);
            int read = readAudio(skipBuffer, 0, readLength);
            if (Thread.interrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
            if (listener != null) {
                listener.onBytesTransferred(this, read);
            }
        }
    }

    /**
     * Reads up to readLength audio bytes, or returns {@link C#RESULT_END_OF_INPUT} once the data
     * has ended.
     */
    private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long bytesRemaining = bytesToRead - bytesRead;
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, bytesRemaining);
        }

        int read = readAudio(buffer, offset, readLength);
        if (read == -1) {
            if (bytesToRead != C.LENGTH_UNSET) {
                // End of stream reached having not read sufficient data.
                throw new EOFException();
            }
            return C.RESULT_END_OF_INPUT;
        }

        bytesRead += read;
        if (listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read;
    }

    /**
     * Reads audio bytes from the response, never past the next metadata block; a block that is
     * due is read and reported first. Returns -1 at the end of the response.
     */
    private int readAudio(byte[] buffer, int offset, int readLength) throws IOException {
        if (metadataInterval > 0) {
            if (bytesUntilMetadata == 0) {
                readMetadata();
                bytesUntilMetadata = metadataInterval;
            }
            readLength = Math.min(readLength, bytesUntilMetadata);
        }
        int read = responseByteStream.read(buffer, offset, readLength);
        if (read > 0 && metadataInterval > 0) {
            bytesUntilMetadata -= read;
        }
        return read;
    }

    /**
     * Reads one metadata block and reports its fields. A length byte of 0 means the metadata has
     * not changed.
     */
    private void readMetadata() throws IOException {
        int lengthByte = responseByteStream.read();
        if (lengthByte <= 0) {
            // no block, or the end of the response, which the next audio read reports
            return;
        }
        byte[] metadata = new byte[lengthByte * 16];
        int filled = 0;
        while (filled < metadata.length) {
            int read = responseByteStream.read(metadata, filled, metadata.length - filled);
            if (read == -1) {
                throw new EOFException("ICY metadata cut short");
            }
            filled += read;
        }

        // The block is padded with zero bytes up to its length.
        int end = metadata.length;
        while (end > 0 && metadata[end - 1] == 0) {
            end--;
        }
        String text = new String(metadata, 0, end, METADATA_CHARSET).trim();
        Log.d(TAG, "ICY metadata: " + text);

        if (playerCallback != null) {
            Matcher matcher = METADATA_FIELD.matcher(text);
            while (matcher.find()) {
                playerCallback.playerMetadata(matcher.group(1), matcher.group(2));
            }
        }
    }

    /**
     * Closes the current connection quietly, if there is one.
     */
    private void closeConnectionQuietly() {
        if (response != null) {
            response.body().close();
            response = null;
        }
        responseByteStream = null;
    }

}
