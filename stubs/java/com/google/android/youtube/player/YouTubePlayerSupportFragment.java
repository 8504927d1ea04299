/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by the
 * registry). The stand-in has no YouTube service to bind to, so every initialization fails with
 * {@link YouTubeInitializationResult#SERVICE_MISSING}, reported on the main thread after
 * initialize returns. The fragment shows no view.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public YouTubePlayerSupportFragment() {
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
                        YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
