/*
 * A single process-wide holder for the views and player objects that the player classes share.
 * VideoPlayer binds to and unbinds from the ExoPlayer view stored here. YoutubePlayer initializes
 * the stored fragment and publishes its YouTube player here, clearing it on cleanup. Each value is
 * null until it is set and holds whatever was set last.
 */
package com.fenvitor.player.library.managers.media;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoUtils {
    private YouTubePlayerSupportFragment youtubeFragment;
    private YouTubePlayer youTubePlayer;
    /**
     * Created eagerly when the class loads, and the private constructor means this is the only
     * instance.
     */
    private static final VideoUtils instance = new VideoUtils();

    private SimpleExoPlayerView exoPlayerView;

    public static VideoUtils getInstance() {
        return instance;
    }

    private VideoUtils() {

    }

    public YouTubePlayerSupportFragment getYoutubeFragment() {
        return youtubeFragment;
    }

    public void setYoutubeFragment(YouTubePlayerSupportFragment fragment) {
        youtubeFragment = fragment;
    }

    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }

    public void setYouTubePlayer(YouTubePlayer player) {
        youTubePlayer = player;
    }

    public void setExoPlayerView(SimpleExoPlayerView exoPlayerView) { this.exoPlayerView = exoPlayerView; }

    public SimpleExoPlayerView getExoPlayerView() { return exoPlayerView; }
}
