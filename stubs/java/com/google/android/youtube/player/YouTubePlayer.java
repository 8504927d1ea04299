/** Stand-in for the YouTube Android Player API's YouTubePlayer (not served by the registry): the player interface and the nested listener types the app uses. The stand-in never makes a player. */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** The app handles fullscreen layout itself. */
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

    /** Something that can initialize a player (a YouTube view or fragment). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    enum ErrorReason {
        NETWORK_ERROR,
        INTERNAL_ERROR,
        UNKNOWN
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    void loadVideo(String videoId);

    void play();

    void pause();

    void seekToMillis(int milliseconds);

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    void setFullscreenControlFlags(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setManageAudioFocus(boolean manageAudioFocus);

    void setPlayerStyle(PlayerStyle style);

    void release();
}
