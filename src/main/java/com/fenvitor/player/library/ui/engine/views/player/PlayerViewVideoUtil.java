/*
 * Controls the inline video area of the player panel. showStream picks showVideoPlayer for MP4 and
 * YouTube streams and hideVideoPlayer for any other type. Showing sizes the frame and swaps
 * between the ExoPlayer view and a YouTube fragment. It also enables an orientation listener that
 * asks for full screen through FullScreenRequestBus. Replies on FullScreenStatusBus set fullScreen
 * and relayout through adjustVideoUI, which passes the mini video size to
 * PlayerViewTransformerUtil before its showVideoPlayer runs. The listeners share entry and
 * fullScreen. clean must be the last call, since it nulls playerView.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.media.VideoUtils;
import com.fenvitor.player.library.ui.BaseActivity;
import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.FullScreenStatusBus;
import com.fenvitor.player.library.ui.LeanBackStatusBus;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsUtils;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Handles showing and hiding of video elements inside the player
 */

public class PlayerViewVideoUtil {
    private static final String TAG = PlayerViewVideoUtil.class.getSimpleName();
    /**
     * The minimum number of milliseconds between two accepted orientation changes.
     */
    private static final long MIN_ORIENTATION_CHANGE_DELAY = 2000;

    private PlayerView playerView;

    private RelativeLayout videoFrame;
    private View overlay;
    private SimpleExoPlayerView exoView;
    private ImageView fullScreenImage;
    private ImageView miniButtonPlay;
    private View miniButton;
    private YouTubePlayerSupportFragment youtubeFragment;


    private ViewGroup mainView;
    private TextView bottomStreamName, bottomChannelName;
    private OrientationEventListener orientationEventListener;
    private Subscription leanbackStatusSubscription;
    private Subscription fullScreenStatusSubscription;

    /**
     * The stream last passed to showStream; the listeners read it to decide whether orientation
     * and the full screen button apply.
     */
    private Stream entry;

    private boolean fullScreen = false;
    /**
     * Holds the orientation code: 1 portrait, 2 landscape, 3 upside down, 4 reverse landscape. It
     * starts at 0, which matches no real reading.
     */
    private int currentOrientation;
    /**
     * Starts far outside the 0..359 sensor range, so the first reading always passes the 20-degree
     * change check.
     */
    private int orientationAngle = 1000;
    private long lastOrientationChange = 0;

    // display resolution
    private int displayHeight, displayWidth;


    public PlayerViewVideoUtil(PlayerView pv) {

        this.playerView = pv;

        // Every view lookup below runs against the content view, which is also the parent whose
        // child order hideVideoPlayer changes.
        View view = playerView.getContentView();
        // most parent player view
        mainView = (ViewGroup) view;
        // video embedding elements
        videoFrame = (RelativeLayout) view.findViewById(R.id.video_frame);
        miniButton = view.findViewById(R.id.mini_button);
        exoView = (SimpleExoPlayerView) view.findViewById(R.id.exo_view);
        fullScreenImage = (ImageView)view.findViewById(R.id.full_screen);
        overlay = view.findViewById(R.id.overlay);
        miniButtonPlay = (ImageView)view.findViewById(R.id.mini_button_play);
        // top header labels
        bottomStreamName = (TextView) view.findViewById(R.id.stream_name);
        bottomChannelName = (TextView) view.findViewById(R.id.channel_name);

        // get display resolution and set initial video size
        DisplayMetrics display = playerView.getContext().getResources().getDisplayMetrics();
        displayHeight = display.heightPixels;
        displayWidth = display.widthPixels;

        // The frame is sized and the listeners are wired once here, and the method ends hidden
        // until showStream sees a video type.
        prepareVideoPlayer();
    }

    /**
     * Initialize video player exo elements, listeners
     */
    private void prepareVideoPlayer() {

        // position video player below the top bar, and set width and height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        videoFrame.setBackground(null);
        // The frame takes half the display height minus 1.5 banner ad heights; for example, a
        // height of 1920 and a banner of 100 give 960 - 150 = 810. displayHeight / 2 is integer
        // division.
        params.height = (int) (displayHeight / 2 - 1.5 * playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height));
        params.width = displayWidth;
        params.topMargin = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_player_top_bar_height);

        // exoView is detached here and re-added by showVideoPlayer only when it has no parent, so
        // it is attached only for non-YouTube video.
        videoFrame.removeView(exoView);
        VideoUtils.getInstance().setExoPlayerView(exoView);

        // when in fullscreen reset ui hide timer on touch
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (fullScreen) {
                    ((BaseActivity) playerView.getContext()).resetHideTimer();
                }
                // Returning false leaves the touch unconsumed, so views beneath the overlay still
                // get it; in full screen it also resets the activity's hide timer.
                return false;
            }
        });

        // youtube player fragment - will be used for showing in the UI, when playing YouTube streams
        youtubeFragment = new YouTubePlayerSupportFragment();
        // commitAllowingStateLoss lets the fragment be added even after the host state was saved,
        // at the cost of not restoring it.
        playerView.getFragmentManager().beginTransaction().add(R.id.youtube_fragment, youtubeFragment).commitAllowingStateLoss();

        VideoUtils.getInstance().setYoutubeFragment(youtubeFragment);

        // listen for orientation change and set full screen according
        orientationEventListener = new OrientationEventListener(playerView.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (playerView != null) {
                    int new_orentation = 0;

                    // When the system auto-rotate setting is off, sensor readings are ignored
                    // entirely.
                    if (android.provider.Settings.System.getInt(playerView.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                        // system orientation disabled
                        return;
                    }

                    // A negative angle means the orientation is unknown; changes also apply only
                    // while the panel is open with a video stream.
                    if (orientation < 0 || !playerView.isOpened() || entry == null || !ProgramsUtils.isVideoStream(entry)) {
                        // no orientation - no action
                        return;
                    } else if (orientation <= 315 && orientation >= 60) {
                        // The boundary angles 60, 135, 225 and 315 match no inner branch and leave
                        // code 0, which posts nothing but can still be stored.
                        if (orientation > 60 && orientation < 135) {
                            // landscape
                            new_orentation = 2;
                        } else if (orientation > 135 && orientation < 225) {
                            // upside down portrait
                            new_orentation = 3;
                        } else if (orientation > 225 && orientation < 315) {
                            // reverse landscape
                            new_orentation = 4;
                        }
                    } else {
                        // portrait
                        new_orentation = 1;
                    }

                    // if orientation is the same as now - no action
                    if (currentOrientation == new_orentation) {
                        // Returning early leaves orientationAngle and the timer unchanged, so
                        // readings that stay in the same band never restart the delay.
                        return;
                    }

                    // make sure orientation change is big enough from last angle
                    if (Math.abs(orientation - orientationAngle) > 20) {
                        // don't allow changes too fast
                        if (System.currentTimeMillis() - lastOrientationChange > MIN_ORIENTATION_CHANGE_DELAY) {
                            // A reading is accepted only when it differs from the last accepted
                            // angle by more than 20 degrees and more than 2000 ms have passed
                            // since then. For example, a reading of 90 one second after an
                            // accepted 0 is dropped; the same reading three seconds later is
                            // accepted.
                            orientationAngle = orientation;
                            currentOrientation = new_orentation;
                            lastOrientationChange = System.currentTimeMillis();

                            switch (currentOrientation) {
                                // Both landscape codes request full screen, portrait requests
                                // leaving it, and upside down (3) posts nothing.
                                case 2:
                                case 4: // full screen
                                    FullScreenRequestBus.getInstance().post(true);
                                    break;

                                case 1:
                                    FullScreenRequestBus.getInstance().post(false);
                                    break;
                            }
                        }
                    }
                }
            }
        };

        // listens for device leanback (leanback = tv mode) mode
        leanbackStatusSubscription = LeanBackStatusBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            /**
             * Enables/disables video controls for leanback mode
             */
            @Override
            public void call(Boolean leanBack) {
                // TV mode always hides the controller and the full screen button. Otherwise the
                // controller follows fullScreen, and the button shows only for an MP4 stream in an
                // open panel.
                if (leanBack) {
                    exoView.setUseController(false);
                    fullScreenImage.setVisibility(View.GONE);

                } else {
                    exoView.setUseController(fullScreen);
                    if (playerView.isOpened() && entry != null && entry.getType() == Stream.TypeEnum.MP4) {
                        fullScreenImage.setVisibility(View.VISIBLE);
                    } else {
                        fullScreenImage.setVisibility(View.GONE);
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // respond to full screen status changes
        fullScreenStatusSubscription = FullScreenStatusBus.getInstance().observe().subscribe(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean fs) {
                        Log.d(TAG, "setFullScreen=" + fs);
                        fullScreen = fs;
                        adjustVideoUI();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // when full screen button is pressed, send event on the full screen request bus
        fullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current state; the UI changes only when
                // FullScreenStatusBus reports back.
                FullScreenRequestBus.getInstance().post(!fullScreen);
            }
        });

        // after all is set - hide the video player until the correct stream type comes and it will be shown again
        hideVideoPlayer();
    }

    /**
     * Adjust dimensions, visibility, etc of elements needed for the video player
     */
    private void adjustVideoUI() {
        // position and size the video player
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();

        // These local sizes are passed to the transformer util and are not the util's own fields.
        int videoMiniHeight, videoMiniWidth;
        if (!fullScreen) {
            videoFrame.setBackground(null);
            params.height = (int) (displayHeight / 2 - 1.5 * playerView.getContext().getResources().getDimension(R.dimen.an_banner_ad_height));
            params.width = displayWidth;
            params.topMargin = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_player_top_bar_height);
            Log.d(TAG, "setTopMargin " + params.topMargin);
            // Expects entry to be set; both calls in this file reach it after showStream.
            if (this.entry.getType() == Stream.TypeEnum.YOUTUBE) {
                videoMiniHeight = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_youtube_height);
                videoMiniWidth = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_youtube_width);
            }else{
                // Non-YouTube mini video is the panel height minus two half paddings, with a width
                // that keeps the frame's aspect ratio. For example, 150 - 16 = 134, and 134 * 1080
                // / 810 = 178 after integer division.
                videoMiniHeight = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_panel_height_video) - playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_padding_half) * 2;
                videoMiniWidth = videoMiniHeight * displayWidth / params.height;

            }
            miniButton.setVisibility(View.VISIBLE);

            if(playerView.getTransformerUtil() != null) {
                // Must run before the util's showVideoPlayer, which reads the width stored here.
                playerView.getTransformerUtil().updateVideoSize(videoMiniWidth, videoMiniHeight);
            }

            exoView.setUseController(false);

        } else {
            videoFrame.setBackgroundColor(Color.BLACK);
            // Full screen fills the parent over a black background and drops the top bar margin.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            miniButton.setVisibility(View.GONE);
            exoView.setUseController(true);
        }
    }

    /**
     * Hides video player and detaches listeners
     */
    void hideVideoPlayer() {
        // make mini play button clickable again
        miniButtonPlay.setClickable(true);

        if (playerView.isOpened()) {
            miniButtonPlay.setVisibility(View.GONE);
        }

        miniButton.bringToFront();
        // Re-adding at index 0 makes the frame the first child, which draws it beneath its
        // siblings.
        mainView.removeView(videoFrame);
        mainView.addView(videoFrame, 0);
        videoFrame.setVisibility(View.GONE);
        videoFrame.setOnClickListener(null);
        // The orientation listener is disabled whenever video is hidden, so rotation cannot
        // request full screen for audio streams.
        orientationEventListener.disable();
        bottomStreamName.setMaxLines(1);
        bottomChannelName.setMaxLines(1);
        if(playerView.getTransformerUtil() != null) {
            playerView.getTransformerUtil().hideVideoPlayer();
        }
    }


    /**
     * Shows an inline video player, depending on stream type too: youtube or mp4
     */
    public void showVideoPlayer() {
        Log.d(TAG, "showVideoPlayer " + entry.getType());
        // Sizing comes first so the transformer util holds the mini video width before its
        // showVideoPlayer call below.
        adjustVideoUI();

        // mini play button is not clickable while a video is shown
        miniButtonPlay.setClickable(false);
        miniButton.bringToFront();
        // The frame is raised after the mini button, so the frame ends on top.
        videoFrame.bringToFront();
        videoFrame.setVisibility(View.VISIBLE);

        if (entry.getType() == Stream.TypeEnum.YOUTUBE) {
            // YouTube plays in the fragment, so the ExoPlayer view and its touch overlay are taken
            // out of the frame.
            videoFrame.removeView(exoView);
            overlay.setVisibility(View.GONE);
            if (youtubeFragment != null) {
                playerView.getFragmentManager().beginTransaction().show(youtubeFragment).commitAllowingStateLoss();
            }
            videoFrame.setOnClickListener(null);
        } else {
            // The parent check avoids adding exoView twice, which Android rejects for a view that
            // already has a parent.
            if (exoView.getParent() == null) {
                videoFrame.addView(exoView, 0);
            }
            overlay.setVisibility(View.VISIBLE);
            if (youtubeFragment != null) {
                playerView.getFragmentManager().beginTransaction().hide(youtubeFragment).commitAllowingStateLoss();
            }
            // The full screen button appears only while the panel is open; onPanelOpened and
            // onPanelClosed keep it in step later.
            if (!playerView.isOpened()) {
                fullScreenImage.setVisibility(View.GONE);
            } else {
                fullScreenImage.setVisibility(View.VISIBLE);
            }
        }
        orientationEventListener.enable();

        if(playerView.getTransformerUtil() != null) {
            playerView.getTransformerUtil().showVideoPlayer(entry.getType() == Stream.TypeEnum.YOUTUBE);
        }
        // update the top info text -> more lines for video streams
        bottomStreamName.setMaxLines(3);
        bottomChannelName.setMaxLines(2);
    }

    /**
     * Called to react to change in stream
     */
    public void showStream(Stream stream) {
        // Stored before either branch, because both show and hide paths read the stream type
        // through entry.
        this.entry = stream;

        if (this.entry.getType() == Stream.TypeEnum.MP4 || this.entry.getType() == Stream.TypeEnum.YOUTUBE) {
            showVideoPlayer();
        } else {
            hideVideoPlayer();
        }

    }

    /**
     * While collapsed, the frame ignores clicks and YouTube shows no controls.
     */
    public void onPanelClosed() {
        videoFrame.setClickable(false);

        YouTubePlayer youTubePlayer = VideoUtils.getInstance().getYouTubePlayer();
        if(youTubePlayer != null) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        }
        fullScreenImage.setVisibility(View.GONE);
    }

    public void onPanelOpened() {
        videoFrame.setClickable(true);

        YouTubePlayer youTubePlayer = VideoUtils.getInstance().getYouTubePlayer();
        // The DEFAULT style with controls is restored only while the fragment is still attached.
        if(youTubePlayer != null && !youtubeFragment.isDetached()) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }

        // Unlike showVideoPlayer, the full screen button is shown here for MP4 only, not for other
        // non-YouTube types.
        if(entry != null && entry.getType()!= null && entry.getType() == Stream.TypeEnum.MP4) {
            fullScreenImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clean up listeners, references for less memory usage
     */
    public void clean() {
        Log.d(TAG, "clean");

        // Each release step is guarded by a null check, so a second call skips the parts already
        // released.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }

        if (youtubeFragment != null) {
            try {
                // A failed removal is ignored so that the remaining listeners and subscriptions
                // are still released.
                playerView.getFragmentManager().beginTransaction().remove(youtubeFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                // ignore failures while removing the fragment
            }
            youtubeFragment = null;
        }

        if (fullScreenStatusSubscription != null) {
            fullScreenStatusSubscription.unsubscribe();
            fullScreenStatusSubscription = null;
        }

        if (exoView != null) {
            exoView.setControllerVisibilityListener(null);
        }

        if (leanbackStatusSubscription != null) {
            leanbackStatusSubscription.unsubscribe();
            leanbackStatusSubscription = null;
        }

        if (fullScreenImage != null) {
            fullScreenImage.setOnClickListener(null);
        }

        if (overlay != null) {
            overlay.setOnTouchListener(null);
        }

        VideoUtils.getInstance().setExoPlayerView(null);
        // Most methods dereference playerView, so no other method of this class may run after
        // clean.
        playerView = null;
    }
}
