package com.fenvitor.player.library.managers.media.icyokhttp;

import android.media.AudioTrack;

/**
 * What a player and its data source tell about the playback. OkHttpDataSource reports the ICY
 * metadata of a stream through playerMetadata, for example ("StreamTitle", "Artist - Title").
 */
public interface PlayerCallback {

    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable throwable);

    /**
     * A metadata field of the stream: its key (such as "StreamTitle") and value.
     */
    void playerMetadata(String key, String value);

    void playerAudioTrackCreated(AudioTrack audioTrack);
}
