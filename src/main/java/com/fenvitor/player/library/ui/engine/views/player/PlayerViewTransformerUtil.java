/*
 * Animates the sliding player panel between its collapsed mini-player form and its expanded form.
 * Each onSlide offset is turned into alpha, rotation and visibility changes, and into scale and
 * position updates for three transformers. An offset of 0 is the mini form, and the transformers
 * receive 1 - offset, so their value 1.0 is the mini layout. hideVideoPlayer, showVideoPlayer and
 * updateVideoSize retarget those transformers to the current panel height and mini video width.
 * lastSlideOffset and videoMiniWidth carry state between calls. updateVideoSize should run before
 * showVideoPlayer, because showVideoPlayer reads the stored width.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.views.player.transformer.ResizeAndMoveTransformer;
import com.fenvitor.player.library.ui.engine.views.player.transformer.Transformer;
import com.fenvitor.player.library.ui.engine.views.player.transformer.TransformerFactory;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * Handles everything related to transforming the player for different stream types/states
 */

public class PlayerViewTransformerUtil {
    private static final String TAG = PlayerViewTransformerUtil.class.getSimpleName();

    private PlayerView playerView;
    private RelativeLayout videoFrame;

    private View miniPlayerBg;
    private View miniButton;
    private ImageView miniButtonPlay;
    private ImageView miniButtonExpand;
    private View miniStreamInfoView;
    private TextView homeLabel;
    private ImageView stationPosterMini;
    private View mainContent;
    private View socialContainer;
    private View ctlHeader;
    /**
     * Read once from resources; when false, homeLabel is never made visible during a slide, though
     * the other rules can still hide it.
     */
    private boolean showHomeLabel;

    /**
     * videoMiniWidth is stored by updateVideoSize and read by onShowVideoPlayer to place the info
     * text right of the mini video; videoMiniHeight is never updated, so it only seeds the first
     * target height of 0.
     */
    private int videoMiniWidth = 0;
    private int videoMiniHeight = 0;

    // video scaling on slide
    private ResizeAndMoveTransformer videoTransformer;
    // background transformation
    private Transformer miniPlayerTransformer;
    // interactive text info transformation
    private ResizeAndMoveTransformer miniNamesTransformer;

    /**
     * Remembered so that updateVideoSize and onShowVideoPlayer can reapply the current panel
     * position after changing transformer targets.
     */
    private float lastSlideOffset = 0;

    public PlayerViewTransformerUtil(PlayerView pv) {
        this.playerView = pv;
        this.mainContent = playerView.getView().findViewById(R.id.main_content);

        this.videoFrame = (RelativeLayout)playerView.getView().findViewById(R.id.video_frame);
        this.miniPlayerBg = playerView.getView().findViewById(R.id.mini_player_bg);
        this.miniButton = playerView.getView().findViewById(R.id.mini_button);
        this.miniStreamInfoView = playerView.getView().findViewById(R.id.stream_info_view);
        this.miniButtonPlay = (ImageView)playerView.getView().findViewById(R.id.mini_button_play);
        this.miniButtonExpand = (ImageView)playerView.getView().findViewById(R.id.mini_button_expand);
        this.homeLabel = (TextView)playerView.getView().findViewById(R.id.home_label);
        this.stationPosterMini = (ImageView)playerView.getView().findViewById(R.id.station_poster_mini);
        this.socialContainer = playerView.getView().findViewById(R.id.social_container);
        this.ctlHeader = playerView.getView().findViewById(R.id.ctl_header);
        showHomeLabel = playerView.getContext().getResources().getBoolean(R.bool.an_cfg_show_home_label_in_player);

        // The video frame shrinks toward the mini size and moves to a half-padding offset from the
        // top-left corner.
        videoTransformer = new ResizeAndMoveTransformer(videoFrame);
        videoTransformer.setTargetWidth(videoMiniWidth);
        videoTransformer.setTargetHeight(videoMiniHeight);
        videoTransformer.setTargetMarginTop(playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half));
        videoTransformer.setTargetMarginLeft(playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half));
        // A value of 1.0 matches slide offset 0, because onSlide passes 1 - slideOffset, so the
        // frame starts in its collapsed mini layout.
        videoTransformer.updateScale(1.0f);
        videoTransformer.updatePosition(1.0f);


        // background
        miniPlayerTransformer = new TransformerFactory().getTransformer(true, miniPlayerBg, null);
        miniPlayerTransformer.setXScaleFactor(0);
        // The Y factor is top bar height divided by (top bar height minus banner ad height); for
        // example, 100 and 50 give 2. The same formula is restored by hideVideoPlayer.
        miniPlayerTransformer.setYScaleFactor(playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) / (playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) - playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height)));

        // mini info text transformer
        miniNamesTransformer = createResizeTransformerForView(miniStreamInfoView);

        // hide player icon if configured in ui config
        if (playerView.getUIAttributeBooleanValue("miniplayer_hide_icon", false)) {
            stationPosterMini.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Expects slideOffset from 0 (collapsed) to 1 (expanded); elements of the mini form fade out
     * as the offset grows while expanded-only elements fade in.
     */
    public void onSlide(float slideOffset) {
        lastSlideOffset = slideOffset;

        // Maps the offset to a 0..255 drawable alpha; for example, offset 0.5 gives (int) 127.5 =
        // 127.
        miniPlayerBg.getBackground().setAlpha((int)(255*(1-slideOffset)));
        miniStreamInfoView.setAlpha(1 - slideOffset);
        // The mini button turns through 270 degrees over a full expansion.
        miniButton.setRotation(270 * slideOffset);
        miniButtonExpand.setAlpha(slideOffset);
        homeLabel.setAlpha(slideOffset);
        ctlHeader.setAlpha(slideOffset);
        stationPosterMini.setAlpha(1 - slideOffset);
        miniButtonPlay.setAlpha(1 - slideOffset);
        // Only an exact 0 hides the social row and home label; any positive offset makes the
        // social row visible again.
        if(slideOffset == 0) {
            socialContainer.setVisibility(View.GONE);
            homeLabel.setVisibility(View.GONE);

        }else{
            socialContainer.setVisibility(View.VISIBLE);

        }
        socialContainer.setAlpha(slideOffset);
        // The play and expand buttons are forced visible only mid-slide; at exactly 0 or 1 their
        // visibility is left to onPanelClosed and onPanelOpened.
        if (slideOffset > 0 && slideOffset < 1) {
            miniButtonPlay.setVisibility(View.VISIBLE);
            miniButtonExpand.setVisibility(View.VISIBLE);

            if(showHomeLabel) {
                homeLabel.setVisibility(View.VISIBLE);
            }
        }



        // The background transformer scales only, while the video transformer also moves.
        if (videoTransformer != null) {
            videoTransformer.updateScale(1 - slideOffset);
            videoTransformer.updatePosition(1 - slideOffset);
        }

        if (miniPlayerTransformer != null) {
            miniPlayerTransformer.updateScale(1 - slideOffset);
        }



        // don't show social for ctl type streams
        if (PlayerManager.getInstance().getLastEvent() != null && PlayerManager.getInstance().getLastEvent().getEntry() != null && PlayerManager.getInstance().getLastEvent().getEntry().getType() == Stream.TypeEnum.CTL) {
            socialContainer.setVisibility(View.GONE);
            homeLabel.setVisibility(View.GONE);

        }

        onSlideTransformer(miniNamesTransformer, slideOffset);

    }

    /**
     * Fixes the collapsed end state that onSlide leaves untouched at offset 0: only the play
     * button stays available.
     */
    public void onPanelClosed() {
        Log.d(TAG, "onPanelClosed");
        socialContainer.setVisibility(View.GONE);
        miniButtonExpand.setVisibility(View.GONE);
        homeLabel.setVisibility(View.GONE);
        miniButtonPlay.setVisibility(View.VISIBLE);
    }

    /**
     * The expanded state hides the play button, which onSlide had forced visible mid-slide.
     */
    public void onPanelOpened() {
        Log.d(TAG, "onPanelOpened");
        miniButtonPlay.setVisibility(View.GONE);
    }

    /**
     * Restores the background Y factor used by the constructor and retargets the info text to the
     * no-video layout.
     */
    public void hideVideoPlayer() {
        if (miniPlayerTransformer != null) {
            miniPlayerTransformer.setYScaleFactor(playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) / (playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) - playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height)));
        }
        onHideVideoPlayer(miniNamesTransformer);
    }

    /**
     * YouTube and other video streams use different panel heights, so the background Y factor
     * becomes top bar height over (top bar height minus that panel height).
     */
    public void showVideoPlayer(boolean isYoutube) {
        if (miniPlayerTransformer != null) {
            if (isYoutube) {
                miniPlayerTransformer.setYScaleFactor(playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) / (playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) - playerView.getContext().getResources().getDimension(R.dimen.an_panel_height_youtube)));
            } else {
                miniPlayerTransformer.setYScaleFactor(playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) / (playerView.getContext().getResources().getDimension(R.dimen.an_player_top_bar_height) - playerView.getContext().getResources().getDimension(R.dimen.an_panel_height_video)));
            }
        }
        onShowVideoPlayer(miniNamesTransformer, isYoutube);
    }

    /**
     * Only the width is stored for onShowVideoPlayer; both values become the video transformer's
     * target size.
     */
    public void updateVideoSize(int width, int height) {
        this.videoMiniWidth = width;
        if (videoTransformer != null) {
            videoTransformer.setTargetWidth(width);
            videoTransformer.setTargetHeight(height);
            // Reapplies the last offset so the new target size takes effect without waiting for
            // the next slide event.
            onSlide(lastSlideOffset);
        }
    }


    public void clean() {
    }

    /* Private */

    private ResizeAndMoveTransformer createResizeTransformerForView(View view) {
        // Applies the no-video targets and then scale and position 1.0, so the text starts in its
        // collapsed layout.
        ResizeAndMoveTransformer transformer = new ResizeAndMoveTransformer(view);
        onHideVideoPlayer(transformer);
        transformer.updateScale(1.0f);
        transformer.updatePosition(1.0f);
        return transformer;
    }

    /**
     * Inverts the offset, because the transformers treat 1.0 as the mini layout.
     */
    private void onSlideTransformer(ResizeAndMoveTransformer transformer, float slideOffset) {
        if (transformer != null) {
            transformer.updateScale(1 - slideOffset);
            transformer.updatePosition(1 - slideOffset);
        }
    }

    private void onHideVideoPlayer(ResizeAndMoveTransformer transformer) {
        if (transformer != null) {
            Log.d(TAG, "onHideVideoPlayer");
            // The banner ad height is used as both the left margin and the height; for example, a
            // view width of 1080 and a size of 150 give a margin of 150 and a width of 930. Unlike
            // onShowVideoPlayer, this does not reapply the current offset.
            int size = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_banner_ad_height);
            Log.d(TAG, "size=" + size);
            transformer.setTargetMarginLeft(size);
            transformer.setTargetHeight(size);
            transformer.setTargetWidth(playerView.getView().getWidth() - size);
        }
    }

    private void onShowVideoPlayer(ResizeAndMoveTransformer transformer, boolean isYoutube) {
        if (transformer != null) {
            Log.d(TAG, "onShowVideoPlayer " + isYoutube);
            // The text starts right of the mini video plus a half padding; for example, a view
            // width of 1080, a video width of 200 and padding 8 give a margin of 208 and a width
            // of 872.
            transformer.setTargetMarginLeft(videoMiniWidth + playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half));
            if (isYoutube) {
                transformer.setTargetHeight(playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_height_youtube));
            } else {
                transformer.setTargetHeight(playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_height_video));
            }

            transformer.setTargetWidth(playerView.getView().getWidth() - videoMiniWidth - playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half));
            // Reapplies the current offset so the text jumps to the new targets at once.
            onSlideTransformer(transformer, lastSlideOffset);
        }
    }
}
