/** Stand-in for ExoPlayer 2's ExoPlayerFactory (not served by the registry). */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /** A player using the given renderers. Must be called on a thread with a Looper (or the main thread's is used). */
    public static ExoPlayer newInstance(Renderer[] renderers, TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderers, trackSelector, new DefaultLoadControl());
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(new Renderer[0], trackSelector, loadControl);
    }
}
