/*
 * Runs rotating ads inside the player and reacts to ad manager events. The constructor looks up
 * views in the player's layout, gives the video frame to AdsManager as its ads container, reads
 * the rate, duration, free time and ad view id settings, and subscribes to ad events.
 * showPlayerAds starts a one-second timer after the free time; on each tick it may ask AdsManager
 * to render an ad into ads_container, swaps visibility when the ad loads, and hides it again after
 * the duration. hidePlayerAds stops the timer and restores the player views. The timer callbacks,
 * the load callbacks and the event handler all share isAdVisible, playerLastAdEvent, adTime and
 * adsTimer.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ads.AdsEvent;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlayerViewAdUtils {
    private static final String TAG = "PlayerViewAdUtils";

    private ImageView playButton;
    private TextView remainingTime;
    private SeekBarCompat seekBar;
    private View mainContentHolder;
    private TextView elapsedTime;
    private RelativeLayout dfpContainer;
    private ViewGroup adsContainer;
    private View prevBtn;
    private ImageView playBtn;
    private View nextBtn;
    private Subscription subscription;
    private PlayerView playerView;
    private ImageView shareBtn;


    // player ads settings
    private int playerAdsFreeTime = 2;
    /**
     * Ticks that must pass after the last ad event before another ad is requested; with 0 a
     * request is made on the next tick, and a shown ad is never hidden by the timer because the
     * hide check needs a rate above 0.
     */
    private int playerAdsRate = 0;
    /**
     * Ticks a loaded ad stays visible before the timer hides it.
     */
    private int playerAdsDuration = 120;
    /**
     * This is the tick of the last show, hide or failure. -1 means no ad has been shown since the
     * timer started.
     */
    private int playerLastAdEvent = -1;
    private boolean adsLoaded = false;
    private String playerAdViewId = null;
    private boolean isAdVisible = false;
    /**
     * Index of the latest timer tick, starting at 0 with the first tick after the free time.
     */
    private int adTime = 0;
    /**
     * Non-null while the timer runs; the load callbacks check it so an ad that loads after
     * hidePlayerAds is ignored.
     */
    private Subscription adsTimer;

    public PlayerViewAdUtils(final PlayerView playerView) {
        this.playerView = playerView;

        playButton = (ImageView) this.playerView.getView().findViewById(R.id.play_button);
        remainingTime = (TextView) this.playerView.getView().findViewById(R.id.remaining_time);
        seekBar = (SeekBarCompat) this.playerView.getView().findViewById(R.id.video_progress);
        mainContentHolder = this.playerView.getView().findViewById(R.id.main_content);
        elapsedTime = (TextView) this.playerView.getView().findViewById(R.id.elapsed_time);
        dfpContainer = (RelativeLayout) this.playerView.getView().findViewById(R.id.video_frame);

        adsContainer = (ViewGroup) this.playerView.getView().findViewById(R.id.ads_container);

        // Delegate the ads container.
        AdsManager.getInstance().setAdsContainer(dfpContainer);

        View view = playerView.getView();
        prevBtn = view.findViewById(R.id.prev_button_holder);
        playBtn = (ImageView) view.findViewById(R.id.play_button);
        nextBtn = view.findViewById(R.id.next_button_holder);
        shareBtn = (ImageView) view.findViewById(R.id.share_button);

        //read player ads settings
        playerAdsRate = playerView.getUIAttributeIntValue("player_ads_rate", playerAdsRate);
        playerAdsDuration = playerView.getUIAttributeIntValue("player_ads_duration", playerAdsDuration);
        playerAdsFreeTime = playerView.getUIAttributeIntValue("player_ads_free_time", playerAdsFreeTime);
        // Defaults to "player_ad_" followed by the station id; an empty value becomes null, which
        // keeps showPlayerAds from starting.
        playerAdViewId = playerView.getUIAttributeStringValue("player_ads_view", "player_ad_" + playerView.getStationId());

        if (StringUtil.isStringEmpty(playerAdViewId)) {
            playerAdViewId = null;
        }

        // Inline video events lock or unlock the buttons around the video player and return early;
        // CHANGE_STREAM hides ads for a video stream and otherwise starts them when none is
        // visible, then falls through to unlockUi like any unlisted event type.
        subscription = AdsManager.getInstance().subscribeToEntryEvents(new Action1<AdsEvent>() {
            @Override
            public void call(AdsEvent entryEvent) {
                switch (entryEvent.getType()) {
                    case SHOW_INLINE_VIDEO:
                        // lock the player controls while the inline video is shown
                        lockUi();
                        playerView.getVideoUtil().showVideoPlayer();
                        return;
                    case HIDE_INLINE_VIDEO:
                        playerView.getVideoUtil().hideVideoPlayer();
                        unlockUi();
                        return;
                    case HIDE_PLAYER_ADS:
                        hidePlayerAds();
                        return;

                    case CHANGE_STREAM:
                        if (Util.isVideo(playerView.getCurrentStream())) {
                            hidePlayerAds();
                        } else if (!isAdVisible) {
                            showPlayerAds();
                        }
                        break;
                }

                // Reached for CHANGE_STREAM and every event type not handled above, so the buttons
                // are enabled again.
                unlockUi();
            }
        });
    }

    /**
     * Disable the other player buttons while the inline video is shown.
     */
    private void lockUi() {
        prevBtn.setClickable(false);
        playBtn.setClickable(false);
        nextBtn.setClickable(false);
        shareBtn.setClickable(false);
    }

    private void unlockUi() {
        prevBtn.setClickable(true);
        playBtn.setClickable(true);
        nextBtn.setClickable(true);
        shareBtn.setClickable(true);
    }

    /**
     * Stops the timer before dropping the event subscription and the player reference.
     */
    public void clean() {
        if (adsTimer != null) {
            adsTimer.unsubscribe();
            adsTimer = null;
        }

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        playerView = null;
    }

    public void showPlayerAds() {
        Log.d(TAG, "showPlayerAds");
        // show ads only if the media widget is not displaying a video,
        // there is no scheduler, the ads are not already visible and a ad view id is declared
        if (Util.isVideo(playerView.getCurrentStream()) || adsTimer != null || isAdVisible || playerAdViewId == null) {
            return;
        }

        // Emits 0, 1, 2 and so on once per second after playerAdsFreeTime seconds; the ticks are
        // produced on the computation scheduler and delivered on the main thread, where the views
        // are changed.
        adsTimer = Observable.interval(playerAdsFreeTime, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        adTime = tick.intValue();

                        // is time to show an ad
                        if (!isAdVisible && (playerLastAdEvent == -1 || (adTime - playerLastAdEvent > playerAdsRate))) {
                            AdsManager.getInstance().renderAdsInPlayer(adsContainer, playerAdViewId, new AdsManager.AdsListener() {
                                @Override
                                public void onAdLoaded() {
                                    if (adsTimer != null) {
                                        adsContainer.setVisibility(View.VISIBLE);
                                        // The video frame and main content are made invisible, so
                                        // they keep their space while the ad shows.
                                        dfpContainer.setVisibility(View.INVISIBLE);
                                        mainContentHolder.setVisibility(View.INVISIBLE);
                                        isAdVisible = true;
                                        playerLastAdEvent = adTime;
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    if (adsTimer != null) {
                                        // reset ads event
                                        isAdVisible = false;
                                        // A failure also counts as an ad event, so the next
                                        // request waits another playerAdsRate ticks.
                                        playerLastAdEvent = adTime;
                                    }
                                }
                            });
                        }

                        // ads are visible, check if it's time to hide
                        if (isAdVisible && playerAdsRate > 0 && adTime - playerLastAdEvent > playerAdsDuration) {
                            adsContainer.setVisibility(View.GONE);
                            mainContentHolder.setVisibility(View.VISIBLE);
                            adsContainer.removeAllViews();
                            dfpContainer.setVisibility(View.VISIBLE);

                            playerLastAdEvent = adTime;
                            isAdVisible = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Resetting the last event to -1 lets the next timer request an ad on its first tick.
     */
    public void hidePlayerAds() {
        Log.d(TAG, "hidePlayerAds");

        if (adsTimer != null) {
            adsTimer.unsubscribe();
        }

        adsTimer = null;
        isAdVisible = false;
        playerLastAdEvent = -1;

        adsContainer.setVisibility(View.GONE);

        // The main content stays hidden while a video stream is current.
        if (!Util.isVideo(playerView.getCurrentStream())) {
            mainContentHolder.setVisibility(View.VISIBLE);
        }
        adsContainer.removeAllViews();

        dfpContainer.setVisibility(View.VISIBLE);
    }

    public boolean isAdVisible() {
        return isAdVisible;
    }
}
