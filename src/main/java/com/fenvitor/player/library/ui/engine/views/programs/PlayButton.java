/*
 * Inflates a play control layout into itself and switches its look through setState. PAUSED shows
 * only the play image; LOADING shows the spinner over a background image; PLAYING shows the
 * running bar animation over that same background. init looks up the three children, tints the
 * animation and spinner white and starts in PAUSED. onMeasure sizes the animation and spinner to a
 * third of the width before the frame measures normally.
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

public class PlayButton extends FrameLayout {

    public enum State {
        PLAYING, LOADING, PAUSED
    }

    private ImageView imageView;
    private PlayAnimationView playAnimationView;
    private ProgressBar loadingView;


    public PlayButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlayButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them.
        layoutInflater.inflate(R.layout.an_play_button, this, true);

        imageView = (ImageView) findViewById(R.id.image);
        playAnimationView = (PlayAnimationView) findViewById(R.id.play_animation);
        playAnimationView.setVisibility(GONE);
        playAnimationView.setColor(0xFFFFFFFF);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        // SRC_IN recolours the spinner drawable to solid white while keeping its shape.
        loadingView.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_IN);

        // Must come after the lookups, since setState touches all three children.
        setState(State.PAUSED);
    }

    public void setState(State state) {
        switch (state) {
            case LOADING:
                playAnimationView.setVisibility(GONE);
                // Stopping ends the bar animation's timer loop while it is hidden.
                playAnimationView.stop();
                loadingView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.an_play_button_animation_background);
                break;

            case PAUSED:
                playAnimationView.setVisibility(GONE);
                playAnimationView.stop();
                loadingView.setVisibility(GONE);
                imageView.setImageResource(R.drawable.an_play_btn);
                break;

            case PLAYING:
                playAnimationView.setVisibility(VISIBLE);
                // start does nothing if the animation is already running, so repeated PLAYING
                // calls do not stack timers.
                playAnimationView.start();
                loadingView.setVisibility(GONE);
                imageView.setImageResource(R.drawable.an_play_button_animation_background);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Set before super.onMeasure so the children are measured with the new sizes; for a width
        // of 120, both become 40 by 40.
        playAnimationView.getLayoutParams().width = width / 3;
        playAnimationView.getLayoutParams().height = width / 3;
        loadingView.getLayoutParams().width = width / 3;
        loadingView.getLayoutParams().height = width / 3;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
