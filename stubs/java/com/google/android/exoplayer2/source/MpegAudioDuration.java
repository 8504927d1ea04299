/**
 * Part of the ExoPlayer 2 stand-in, with no ExoPlayer class of its own: it stands in for the
 * duration that ExoPlayer's MP3 extractor finds. Given the data's total length, it skips ID3v2
 * tags at the start, finds the first MPEG audio frame header (confirmed by the frame that follows
 * it, or by the data ending with that frame) and, taking the bitrate as constant, gives the
 * duration as audio bytes * 8 / bitrate. Plain Java, fed the bytes in order as they are read.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

final class MpegAudioDuration {
    /** How far after the ID3 tags a first frame header is looked for. */
    private static final int SEARCH_BYTES = 64 * 1024;
    /** More than the longest frame (MPEG-1 Layer I at 448 kbit/s, 32 kHz, or Layer II/III at 384 kbit/s, 32 kHz) plus a header. */
    private static final int MAX_FRAME_BYTES = 4096;

    private static final int[] BITRATES_V1_L1 = {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448};
    private static final int[] BITRATES_V1_L2 = {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};
    private static final int[] BITRATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2_L1 = {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256};
    private static final int[] BITRATES_V2_L23 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private final long length;
    /** Bytes kept from probeStart on. */
    private final byte[] probe = new byte[SEARCH_BYTES + MAX_FRAME_BYTES];
    private int probeFill;
    /** Offset in the data of probe[0]: 0, or the end of the ID3 tags. */
    private long probeStart;
    /** False until the bytes at probeStart are known not to start an ID3v2 tag. */
    private boolean tagsSkipped;
    /** Bytes fed so far. */
    private long fed;
    /** Where in probe the search goes on. */
    private int scanPosition;
    private boolean finished;

    /** @param length the data's total length in bytes, as DataSource.open returned it */
    MpegAudioDuration(long length) {
        this.length = length;
    }

    /**
     * Takes the data's next bytes.
     *
     * @return the duration in ms once it is known (then and only then), else {@link C#TIME_UNSET}
     */
    long feed(byte[] data, int offset, int count) {
        if (finished) {
            return C.TIME_UNSET;
        }
        long chunkStart = fed;
        fed += count;
        while (true) {
            // Keep the chunk's bytes that follow those already kept (bytes before probeStart belong
            // to a skipped tag), as far as the probe holds them.
            int from = (int) Math.max(0, probeStart + probeFill - chunkStart);
            int copy = Math.min(count - from, probe.length - probeFill);
            if (copy > 0) {
                System.arraycopy(data, offset + from, probe, probeFill, copy);
                probeFill += copy;
            }
            long tagsEnd = probeStart;
            long duration = search(false);
            if (finished || probeStart == tagsEnd) {
                return duration;
            }
            // A tag was skipped: the rest of the chunk may hold more of what follows it.
        }
    }

    /** Tells that the data has ended; returns the duration if it is now known, else {@link C#TIME_UNSET}. */
    long end() {
        if (finished) {
            return C.TIME_UNSET;
        }
        long duration = search(true);
        finished = true;
        return duration;
    }

    private long search(boolean ended) {
        while (!tagsSkipped) {
            if (probeFill < 10) {
                if (ended) {
                    finished = true;
                }
                return C.TIME_UNSET;
            }
            if (probe[0] != 'I' || probe[1] != 'D' || probe[2] != '3') {
                tagsSkipped = true;
                break;
            }
            // ID3v2: 10-byte header, size as four 7-bit bytes, a 10-byte footer when flag 0x10 is set.
            long tagSize = 10 + ((probe[6] & 0x7F) << 21 | (probe[7] & 0x7F) << 14 | (probe[8] & 0x7F) << 7 | (probe[9] & 0x7F));
            if ((probe[5] & 0x10) != 0) {
                tagSize += 10;
            }
            // Drop the tag's bytes; those after it that were already kept move to the front.
            int keep = (int) Math.max(0, probeFill - tagSize);
            System.arraycopy(probe, probeFill - keep, probe, 0, keep);
            probeFill = keep;
            probeStart += tagSize;
        }
        long audioBytes = length - probeStart;
        for (; scanPosition + 4 <= probeFill && scanPosition < SEARCH_BYTES; scanPosition++) {
            int header = readInt(scanPosition);
            int frameLength = frameLength(header);
            if (frameLength <= 0) {
                continue;
            }
            int next = scanPosition + frameLength;
            boolean confirmed;
            if (scanPosition + frameLength >= audioBytes) {
                // The data ends with this frame.
                confirmed = scanPosition + frameLength == audioBytes;
            } else if (next + 4 <= probeFill) {
                int nextHeader = readInt(next);
                // Same version, layer and sample rate.
                confirmed = frameLength(nextHeader) > 0 && (nextHeader & 0xFFFE0C00) == (header & 0xFFFE0C00);
            } else if (!ended) {
                return C.TIME_UNSET; // wait for the next frame's header
            } else {
                confirmed = false;
            }
            if (confirmed) {
                finished = true;
                return (audioBytes - scanPosition) * 8 / bitrateKbps(header);
            }
        }
        if (ended || scanPosition >= SEARCH_BYTES || probeStart + probeFill >= length) {
            finished = true;
        }
        return C.TIME_UNSET;
    }

    private int readInt(int position) {
        return (probe[position] & 0xFF) << 24 | (probe[position + 1] & 0xFF) << 16
                | (probe[position + 2] & 0xFF) << 8 | (probe[position + 3] & 0xFF);
    }

    /** MPEG version bits: 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5, 1 reserved. */
    private static int version(int header) {
        return (header >>> 19) & 3;
    }

    /** Layer bits: 3 = Layer I, 2 = Layer II, 1 = Layer III, 0 reserved. */
    private static int layer(int header) {
        return (header >>> 17) & 3;
    }

    private static int bitrateKbps(int header) {
        int index = (header >>> 12) & 0xF;
        int layer = layer(header);
        if (version(header) == 3) {
            return (layer == 3 ? BITRATES_V1_L1 : layer == 2 ? BITRATES_V1_L2 : BITRATES_V1_L3)[index];
        }
        return (layer == 3 ? BITRATES_V2_L1 : BITRATES_V2_L23)[index];
    }

    /** The frame's length in bytes, or 0 when the header is not a valid MPEG audio frame header. */
    private static int frameLength(int header) {
        int version = version(header);
        int layer = layer(header);
        int bitrateIndex = (header >>> 12) & 0xF;
        int sampleRateIndex = (header >>> 10) & 3;
        if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer == 0
                || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3 || (header & 3) == 2) {
            return 0;
        }
        int sampleRate = SAMPLE_RATES_V1[sampleRateIndex] / (version == 3 ? 1 : version == 2 ? 2 : 4);
        int bitrate = bitrateKbps(header) * 1000;
        int padding = (header >>> 9) & 1;
        if (layer == 3) {
            return (12 * bitrate / sampleRate + padding) * 4;
        }
        // Layer III of MPEG-2 and 2.5 has half as many samples a frame.
        int coefficient = layer == 1 && version != 3 ? 72 : 144;
        return coefficient * bitrate / sampleRate + padding;
    }
}
