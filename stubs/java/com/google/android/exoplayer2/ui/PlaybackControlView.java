/** Stand-in for ExoPlayer 2's PlaybackControlView (not served by the registry): a play/pause button for a player, shown and hidden by SimpleExoPlayerView. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ExoPlayer;

public class PlaybackControlView extends FrameLayout {

    /** Told when the controls are shown or hidden. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final ImageButton playPause;
    private ExoPlayer player;
    private VisibilityListener visibilityListener;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPause = new ImageButton(context);
        playPause.setBackgroundColor(0x00000000);
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    updatePlayPause();
                }
            }
        });
        updatePlayPause();
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
        updatePlayPause();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * The controls stay visible until hide is called, and only play/pause is offered; ExoPlayer's
     * control view hides itself after a timeout and also has seek and skip controls.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            updatePlayPause();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
        }
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
