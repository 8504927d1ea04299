/*
 * Plays a YouTube video through the fragment held in VideoUtils and maps YouTube player callbacks
 * onto the EntryPlayer hooks. The constructor, and any play() after the player has stopped, call
 * start(), which initializes the fragment asynchronously. onInitializationSuccess stores the
 * player, publishes it in VideoUtils, wires up the listeners, loads the entry's video and links
 * full-screen changes in both directions through the two buses. The stopped and first flags decide
 * whether a YouTube stop releases the player. cleanPlayer releases and clears both the local and
 * the shared player reference, and control calls and state callbacks are synchronized on the
 * instance.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.FullScreenStatusBus;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implementation for YouTube player
 */
public class YoutubePlayer extends EntryPlayer implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {
    private YouTubePlayer player;
    /**
     * Set only in onStopped; play() reads it to choose between initializing again and resuming,
     * then clears it.
     */
    private boolean stopped = false;
    /**
     * True from start() until the first onPlaying; while it is true, onStopped ignores a stop
     * unless stopped is already set.
     */
    private boolean first = true;
    private Subscription fullScreenStatusSubscription;

    public YoutubePlayer(Context context, Stream streamData) {
        super(context, streamData);
        start();
    }

    private synchronized void start() {
        Log.d(TAG, "start");
        first = true;
        onPlayPrepare();
        Log.d(TAG, "initialize");
        // The result arrives later in onInitializationSuccess or onInitializationFailure; the
        // fragment must already be stored in VideoUtils.
        VideoUtils.getInstance().getYoutubeFragment().initialize(context.getString(R.string.cfg_youtube_key), this);
    }

    @Override
    public synchronized void play() {
        Log.d(TAG, "play stopped=" + stopped);
        if (stopped) {
            start();
        } else if (player != null) {
            player.play();
        }

        stopped = false;
    }

    @Override
    public synchronized void pause() {
        Log.d(TAG, "pause");
        if (player == null) {
            Log.d(TAG, "null player");
        } else {
            player.pause();
        }
    }

    @Override
    public synchronized void stop() {
        Log.d(TAG, "stop");

        // Unsubscribed before cleanup so that bus events no longer reach the player.
        if( fullScreenStatusSubscription != null ){
            fullScreenStatusSubscription.unsubscribe();
            fullScreenStatusSubscription = null;
        }
        cleanPlayer();

        onPlayStop();
    }

    @Override
    protected synchronized long getProgress() {
        if (player != null) {
            // If the player has been released, the call can throw IllegalStateException; that is
            // logged and 0 is returned.
            try {
                return player.getCurrentTimeMillis();
            } catch (IllegalStateException ile) {
                ile.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    protected synchronized void seekToPosition(int progress) {
        if (player != null) {
            // Seconds are converted to milliseconds, so 90 becomes 90000.
            player.seekToMillis(progress * 1000);
        }
    }

    @Override
    public synchronized void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        Log.d(TAG, "onInitializationSuccess " + stopped);

        player = youTubePlayer;
        VideoUtils.getInstance().setYouTubePlayer(player);

        // With a custom layout the player does not change the layout itself; its full-screen
        // requests are posted to the request bus.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean b) {
                Log.d(TAG, "onFullscreen " + b);
                FullScreenRequestBus.getInstance().post(b);
            }
        });

        player.setPlayerStateChangeListener(this);
        player.setPlaybackEventListener(this);
        player.setManageAudioFocus(true);
        player.loadVideo(entry.getUrl());

        // A new start() replaces any earlier subscription, so only one subscription is active at a
        // time.
        if (fullScreenStatusSubscription != null) {
            fullScreenStatusSubscription.unsubscribe();
        }
        fullScreenStatusSubscription = FullScreenStatusBus.getInstance().observe().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Checks for null because the bus can still emit after cleanPlayer has cleared the
                // player.
                if(player!= null)
                    player.setFullscreen(aBoolean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public synchronized void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Log.d(TAG, "onInitializationFailure");

        Log.d(TAG, youTubeInitializationResult.name() + " " + youTubeInitializationResult.toString());
        onPlayError();
    }

    @Override
    public void onLoading() {
        Log.d(TAG, "onLoading");
    }

    @Override
    public void onLoaded(String s) {
        Log.d(TAG, "onLoaded " + s );
    }

    @Override
    public void onAdStarted() {
        Log.d(TAG, "onAdStarted");
    }

    @Override
    public synchronized void onVideoStarted() {
        Log.d(TAG, "onVideoStarted");
    }

    @Override
    public synchronized void onVideoEnded() {
        Log.d(TAG, "onVideoEnded");
        onPlayEnd();
    }

    @Override
    public synchronized void onError(YouTubePlayer.ErrorReason errorReason) {
        Log.d(TAG, "onError " + errorReason.toString() );
        // Reports the error first and then releases the player, so a later play() finds no player.
        onPlayError();

        cleanPlayer();
    }

    @Override
    public synchronized void onPlaying() {
        Log.d(TAG, "onPlaying");
        // Real playback clears both flags, so any later onStopped releases the player.
        stopped = false;
        first = false;

        onPlayStart();
    }

    @Override
    public synchronized void onPaused() {
        Log.d(TAG, "onPaused");
        // A pause that follows a stop is not reported as a pause.
        if (stopped == false) {
            onPlayPause();
        }
    }

    @Override
    public void onSeekTo(int i) {
        Log.d(TAG, "onSeekTo " + i );
    }

    @Override
    public synchronized void onStopped() {
        Log.d(TAG, "onStopped " + stopped );

        // Example: with stopped false and first true, a stop during the initial load is ignored;
        // after onPlaying sets first to false, a stop releases the player and sets stopped, so the
        // next play() calls start() again.
        if (stopped || !first) {
            stopped = true;

            cleanPlayer();
        }
    }

    private void cleanPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }

        // The shared reference is cleared even when there was no local player.
        VideoUtils.getInstance().setYouTubePlayer(null);
    }

    @Override
    public void onBuffering(boolean b) {
        Log.d(TAG, "onBuffering " + b );
    }
}
