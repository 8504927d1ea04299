/*
 * Works like PlayButton but inflates its own stream layout and switches the image's visibility
 * instead of its drawable. In each state exactly one child is visible: the image when PAUSED, the
 * spinner when LOADING, and the running bar animation when PLAYING. init looks up the children,
 * tints the animation and spinner white and starts in PAUSED. onMeasure adds nothing to the
 * frame's measurement, so the children keep the sizes set in the layout.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvitor.player.library.R;

public class PlayButtonStream extends FrameLayout {

    public enum State {
        PLAYING, LOADING, PAUSED
    }

    private ImageView imageView;
    private PlayAnimationView playAnimationView;
    private ProgressBar loadingView;


    public PlayButtonStream(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayButtonStream(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayButtonStream(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlayButtonStream(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children its own, so the lookups below can
        // find them.
        layoutInflater.inflate(R.layout.an_play_button_stream, this, true);

        imageView = (ImageView) findViewById(R.id.image);
        playAnimationView = (PlayAnimationView) findViewById(R.id.play_animation);
        playAnimationView.setVisibility(GONE);
        playAnimationView.setColor(0xFFFFFFFF);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        // SRC_IN tints the spinner drawable white while keeping its shape.
        loadingView.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);

        // Must come after the lookups, since setState uses all three children.
        setState(State.PAUSED);
    }

    public void setState(State state) {
        switch (state) {
            case LOADING:
                playAnimationView.setVisibility(GONE);
                // Stopping ends the bar animation's timer loop while it is hidden.
                playAnimationView.stop();
                loadingView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                break;

            case PAUSED:
                playAnimationView.setVisibility(GONE);
                playAnimationView.stop();
                loadingView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                break;

            case PLAYING:
                playAnimationView.setVisibility(VISIBLE);
                // start does nothing if the animation is already running, so repeated PLAYING
                // calls add no extra timers.
                playAnimationView.start();
                loadingView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Unlike PlayButton, no child sizes are changed here before measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
