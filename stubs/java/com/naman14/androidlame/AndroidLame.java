/**
 * Stand-in for AndroidLame (com.naman14:androidlame, not served by the registry), without native
 * code or MP3 encoding. encode() turns the PCM it is given into WAV data: the first call's output
 * starts with a 44-byte RIFF/WAVE header (PCM, 16-bit, 2 channels, 44100 Hz), and every call's
 * output carries the samples interleaved left/right as 16-bit little endian. The caller
 * (AudioPlayer's personal recording) writes encode()'s output, chunk after chunk, straight into
 * the file, so the file's final length cannot be written into the header: the RIFF and data sizes
 * are set to 0xFFFFFFFF, the usual marker of a WAV of unknown length that decoders read up to the
 * end of the file. Nothing is held back between calls, so flush() has nothing to give.
 */
package com.naman14.androidlame;

public class AndroidLame {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int HEADER_SIZE = 44;

    private boolean headerWritten;

    public AndroidLame() {
    }

    /**
     * Encodes samples frames of left and right 16-bit PCM into outBuffer.
     *
     * @return the number of bytes written to outBuffer, or -1 when it is too small
     */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] outBuffer) {
        if (samples <= 0) {
            return 0;
        }
        int header = headerWritten ? 0 : HEADER_SIZE;
        int needed = header + samples * CHANNELS * BYTES_PER_SAMPLE;
        if (outBuffer.length < needed) {
            return -1;
        }
        int at = 0;
        if (!headerWritten) {
            at = writeHeader(outBuffer);
            headerWritten = true;
        }
        for (int i = 0; i < samples; i++) {
            at = putShort(outBuffer, at, bufferLeft[i]);
            at = putShort(outBuffer, at, bufferRight[i]);
        }
        return at;
    }

    /** Writes what the encoder still holds into outBuffer; returns the number of bytes. */
    public int flush(byte[] outBuffer) {
        return 0;
    }

    /** Frees the encoder; it holds no native memory here. */
    public void close() {
    }

    private static int writeHeader(byte[] out) {
        int byteRate = SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE;
        int at = putAscii(out, 0, "RIFF");
        at = putInt(out, at, 0xFFFFFFFF);
        at = putAscii(out, at, "WAVE");
        at = putAscii(out, at, "fmt ");
        at = putInt(out, at, 16);
        at = putShort(out, at, (short) 1); // PCM
        at = putShort(out, at, (short) CHANNELS);
        at = putInt(out, at, SAMPLE_RATE);
        at = putInt(out, at, byteRate);
        at = putShort(out, at, (short) (CHANNELS * BYTES_PER_SAMPLE));
        at = putShort(out, at, (short) (BYTES_PER_SAMPLE * 8));
        at = putAscii(out, at, "data");
        return putInt(out, at, 0xFFFFFFFF);
    }

    private static int putAscii(byte[] out, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            out[at++] = (byte) text.charAt(i);
        }
        return at;
    }

    private static int putInt(byte[] out, int at, int value) {
        out[at++] = (byte) value;
        out[at++] = (byte) (value >> 8);
        out[at++] = (byte) (value >> 16);
        out[at++] = (byte) (value >> 24);
        return at;
    }

    private static int putShort(byte[] out, int at, short value) {
        out[at++] = (byte) value;
        out[at++] = (byte) (value >> 8);
        return at;
    }
}
