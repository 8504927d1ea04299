/**
 * Stand-in for ExoPlayer 2's ExoPlayer interface (not served by the registry): the playback
 * states, the event listener and the player calls the app makes.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {
    /** No media prepared, or playback stopped or failed. */
    int STATE_IDLE = 1;
    /** Waiting for media data. */
    int STATE_BUFFERING = 2;
    /** Media data flows; plays when playWhenReady is set. */
    int STATE_READY = 3;
    /** Played to the end of the media. */
    int STATE_ENDED = 4;

    /** Player events, delivered on the thread that created the player. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }

    void addListener(EventListener listener);

    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    /** One of the STATE_ constants. */
    int getPlaybackState();

    void seekTo(long positionMs);

    void stop();

    void release();

    /** Duration in ms, or {@link C#TIME_UNSET} when not known. */
    long getDuration();

    /** Playback position in ms. */
    long getCurrentPosition();
}
