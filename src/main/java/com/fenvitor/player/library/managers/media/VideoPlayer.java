/*
 * Plays a stream through ExoPlayer and shows it in the shared view held by VideoUtils. The
 * constructor builds the player with play-when-ready set but gives it no media source, so the
 * player reports STATE_IDLE and onPlayerStateChanged calls preparePlayer. preparePlayer picks HLS
 * for live entries and plain extraction otherwise. ExoPlayer state changes are mapped onto the
 * EntryPlayer onPlay* hooks. Pausing a live stream stops the player, so the next play goes back
 * through idle and prepares the stream again. The stopped flag, set by stop() or a playback error,
 * makes play() and the state callbacks do nothing.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

/**
 * Video/audio player using ExoPlayer
 */
public class VideoPlayer extends EntryPlayer implements ExoPlayer.EventListener {
    /**
     * Set by stop() and onPlayerError, and nothing here resets it, so after either one this
     * instance ignores play() and all state callbacks.
     */
    private boolean stopped = false;
    /**
     * Set when playback reaches its end, so that the next play() rewinds to 0 instead of resuming
     * at the end position.
     */
    private boolean ended = false;
    private boolean error = false;
    private Handler handler = new Handler();

    private SimpleExoPlayer player;

    public VideoPlayer(Context context, Stream streamData) {
        super(context, streamData);

        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection switches between video track qualities based on the bandwidth meter's
        // estimates.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        // Registers this object for the callbacks below, which drive preparation and the onPlay*
        // notifications.
        player.addListener(this);

        // VideoUtils must already hold a view when this runs; stop() detaches the player from it
        // again.
        VideoUtils.getInstance().getExoPlayerView().setPlayer(player);

        // No source is prepared yet, so this leaves the player idle with play-when-ready true,
        // which is the case that makes onPlayerStateChanged call preparePlayer.
        player.setPlayWhenReady(true);
    }

    private void preparePlayer() {
        // Runs both for the first play and when a paused live stream is resumed.
        onPlayPrepare();

        // HLS for live streams, plain extraction otherwise
        MediaSource mediaSource;
        if (entry.getLive()) {
            mediaSource = new HlsMediaSource(Uri.parse(getUrl()), ExoUtil.createDataSourceFactory(context,
                    Util.getUserAgent(context, context.getString(R.string.cfg_application_name))),
                    null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(getUrl()), ExoUtil.createDataSourceFactory(context,
                    Util.getUserAgent(context, context.getString(R.string.cfg_application_name))),
                    new DefaultExtractorsFactory(), null, null);
        }

        player.prepare(mediaSource);
        // Live streams never seek back; a last position of 0 needs no seek because playback
        // already starts there.
        if (!entry.getLive() && getLastPosition() != 0) {
            player.seekTo(getLastPosition());
        }
    }

    @Override
    public void play() {
        if (stopped == false) {
            if (ended) {
                ended = false;
                // Rewinds only if the player is still in STATE_ENDED, so a seek made after the end
                // keeps its new position.
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    player.seekTo(0);
                }
            }

            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        // Set first so that the state callback caused by the next line is ignored and does not
        // report a pause.
        stopped = true;
        player.setPlayWhenReady(false);
        onPlayStop();

        player.release();
        // After this, getProgress returns 0.
        player = null;

        // The shared view may have been cleared already, so it is detached only when present.
        if (VideoUtils.getInstance().getExoPlayerView() != null) {
            VideoUtils.getInstance().getExoPlayerView().setPlayer(null);
        }
    }

    @Override
    protected long getProgress() {
        // Returns 0 once stop() has released the player.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    protected void seekToPosition(int progress) {
        // Progress is in seconds and ExoPlayer seeks in milliseconds, so 90 becomes 90000.
        player.seekTo(progress * 1000);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged " + playWhenReady + " " + playbackState);

        if (stopped == false) {
            if (playbackState == ExoPlayer.STATE_READY) {
                if (playWhenReady) {
                    onPlayStart();
                } else {
                    onPlayPause();

                    // Stopping a paused live stream drops its buffer and leaves the player idle;
                    // the next play() then reaches the STATE_IDLE branch and prepares the stream
                    // again.
                    if (entry.getLive()) {
                        player.stop();
                    }
                }
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                ended = true;
                onPlayEnd();
            } else if (playbackState == ExoPlayer.STATE_IDLE) {
                // Idle with play-when-ready false, for example a live stream that was stopped
                // while paused, waits until play() sets it true.
                if (playWhenReady) {
                    Log.d(TAG, "need stream reinitialization (initial play or resume live)");
                    preparePlayer();
                }
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError", error);
        // Marks the player stopped, so later play() calls and state callbacks do nothing after an
        // error.
        stopped = true;
        onPlayError();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}
