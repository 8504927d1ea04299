/*
 * Colors the player from its station or stream logo: it tints every control and label, loads a
 * blurred copy of the logo as the full background and a small copy as the mini player poster, and
 * can derive the colors from the logo with Palette. The constructor finds the views, reads the UI
 * attributes (text_color, smart_colors, logo, miniplayer_color), applies the first tint and picks
 * defaultLogo. showStream chooses an image and passes it to loadLogo. loadLogo resets the colors,
 * starts the image loads and, when no text_color attribute is set, works out overlay, control and
 * status bar colors in an asynchronous Palette callback. The status bar color it picks is kept in
 * a field for onPanelOpened, and clean() drops the player reference, which the callback checks
 * before using it.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.station.MasterDetailViewGroup;
import com.fenvitor.player.library.utils.ColorUtil;
import com.fenvitor.playerlibrary.model.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Applies background blur and UI colors derived from the station logo to the player
 */
public class PlayerViewColorUtil {
    private static final String TAG = PlayerViewColorUtil.class.getSimpleName();
    /**
     * Controls fall back to white, and the blur overlay starts from black.
     */
    private static final int DEFAULT_UI_COLOR = Color.WHITE;
    private static final int DEFAULT_BLUR_OVERLAY = Color.BLACK;
    /**
     * Base player view reference
     */
    private PlayerView playerView;

    /**
     * Background image view
     */
    private ImageView blurringView;

    /**
     * Background overlay that has transparency
     */
    private View blurringOverlay;

    /**
     * Button for share. Has no text so it can be separate form players
     */
    private ImageView shareButton;

    /**
     * Expand collapse image view
     */
    private ImageView miniButtonExpand;

    /**
     * Home label reference
     */
    private TextView homeLabel;

    /**
     * Previous button in player
     */
    private ImageView prevBtn;

    /**
     * Play button in player
     */
    private ImageView playBtn;

    /**
     * Next button in player
     */
    private ImageView nextBtn;

    /**
     * CTL button reference
     */
    private ImageView callToListenBtn;

    /**
     * Stream list button in player
     */
    private ImageView streamListBtn;

    /**
     * Station name label for mini player
     */
    private TextView channelName;

    /**
     * Stream name label for mini player
     */
    private TextView streamName;

    /**
     * Bottom (actual player) station name
     */
    private TextView bottomChannelName;

    /**
     * Bottom (actual player) stream name
     */
    private TextView bottomStreamName;

    /**
     * Time elapsed since play button was pressed
     */
    private TextView elapsedTime;

    /**
     * Time remaining before stream ends (only if timeshift is used)
     */
    private TextView remainingTime;

    /**
     * Progress bar for timeshift streams progress indication
     */
    private SeekBarCompat videoProgress;

    /**
     * Mini player play button
     */
    private ImageView miniPlayBtn;

    /**
     * Recording button reference
     */
    private RecordingButton recordingButton;

    /**
     * Station logo for minized player
     */
    private ImageView stationPosterMini;

    /**
     * Alarm icon
     */
    private ImageView alarmIcon;

    /**
     * Sleep timer icon
     */
    private ImageView sleepTimerInactive;

    /**
     * Mini player background
     */
    private View miniPlayerBg;

    //to show blured image on the whole screen
    private Drawable iconBlur = null;
    /**
     * Status bar color picked from the logo
     */
    private Integer statusBarColor = null;

    /**
     * Size of blurred logo
     */
    private int logoSize;
    /**
     * Color from ui attributes
     */
    private Integer textColor;
    /**
     * If we should show smart colors
     */
    private boolean smartColors;
    /**
     * Default logo
     */
    private String defaultLogo;

    /**
     * CTOR
     */
    public PlayerViewColorUtil(PlayerView playerView) {
        this.playerView = playerView;
        View view = playerView.getView();
        // The pixel size of the station poster sets the size of the blurred launcher icon and,
        // divided by four, the size of the mini poster.
        logoSize = playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_station_poster_size);
        // textColor is null when the text_color attribute is missing or empty; that null is what
        // makes loadLogo run Palette extraction.
        textColor = !playerView.getUIAttributeStringValue("text_color", "").isEmpty() ? playerView.getColorUIAttribute("text_color", 0) : null;
        // Chooses which of the two Palette strategies in loadLogo is used.
        smartColors = playerView.getUIAttributeBooleanValue("smart_colors", false);
        blurringView = (ImageView) view.findViewById(R.id.blurring_view);
        blurringOverlay = view.findViewById(R.id.blurring_overlay);
        shareButton = (ImageView) view.findViewById(R.id.share_button);
        miniButtonExpand = (ImageView) view.findViewById(R.id.mini_button_expand);
        homeLabel = (TextView) playerView.getView().findViewById(R.id.home_label);
        prevBtn = (ImageView) view.findViewById(R.id.prev_button);
        playBtn = (ImageView) view.findViewById(R.id.play_button);
        nextBtn = (ImageView) view.findViewById(R.id.next_button);
        callToListenBtn = (ImageView) view.findViewById(R.id.call_to_listen_button);
        streamListBtn = (ImageView) view.findViewById(R.id.stream_list_button);
        streamName = (TextView) view.findViewById(R.id.player_stream_name);
        channelName = (TextView) view.findViewById(R.id.player_station_name);
        bottomStreamName = (TextView) view.findViewById(R.id.stream_name);
        bottomChannelName = (TextView) view.findViewById(R.id.channel_name);
        elapsedTime = (TextView) view.findViewById(R.id.elapsed_time);
        remainingTime = (TextView) view.findViewById(R.id.remaining_time);
        videoProgress = (SeekBarCompat) view.findViewById(R.id.video_progress);
        miniPlayBtn = (ImageView) view.findViewById(R.id.mini_button_play);
        recordingButton = (RecordingButton) view.findViewById(R.id.recording_button);
        //set parent fragment manager for show record library label
        recordingButton.setFragmentManager(playerView.getFragmentManager());
        stationPosterMini = (ImageView) view.findViewById(R.id.station_poster_mini);
        alarmIcon = (ImageView) view.findViewById(R.id.alarm_time_icon);
        sleepTimerInactive = (ImageView) view.findViewById(R.id.sleep_timer_inactive);
        miniPlayerBg = playerView.getView().findViewById(R.id.mini_player_bg);
        // The first tint uses the text_color attribute, or white when the attribute is absent.
        setUiColor(playerView.getColorUIAttribute("text_color", DEFAULT_UI_COLOR));

        homeLabel.setText(StringsManager.getInstance().getString(R.string.an_home));
        //load default
        defaultLogo = "" + R.mipmap.ic_launcher;
        if (playerView.getUIAttribute("logo") != null) {
            defaultLogo = playerView.getUIAttributeStringValue("logo");
        } else if (playerView.getStation().getImages() != null && playerView.getStation().getImages().getLogo() != null && !playerView.getStation().getImages().getLogo().isEmpty()) {
            defaultLogo = playerView.getStation().getImages().getLogo();
        }

        // The mini player background is only changed when the attribute gives a color; otherwise
        // the layout's own background stays.
        Integer miniColor = playerView.getUIAttributeColorValue("miniplayer_color");
        if (miniColor != null) {
            miniPlayerBg.setBackgroundColor(miniColor);
        }
    }

    /**
     * Load a logo from a given url into background and also apply smart colors
     *
     * @param urlLogo
     */
    public void loadLogo(String urlLogo) {
        // The URL is encoded once and reused for both image loads, the bitmap load and showPoster,
        // so all of them request the same path.
        final String encodedLogoPath = Util.getEncodedUrl(urlLogo);
        //set overlay color
        blurringOverlay.setBackgroundColor(Util.getColorWithOpacity(DEFAULT_BLUR_OVERLAY, 20));
        //set default controls color
        setUiColor(DEFAULT_UI_COLOR);
        //default blur image
        if (iconBlur == null) {
            // The blurred launcher icon is built only on the first call and cached in iconBlur;
            // later loads reuse it as the placeholder.
            BlurTransformation blurTransformation = new BlurTransformation(playerView.getContext());
            iconBlur = new BitmapDrawable(playerView.getContext().getResources(), blurTransformation.transform(
                    new BitmapResource(((BitmapDrawable) GlideManager.getLauncherIcon()).getBitmap(), Glide.get(playerView.getContext()).getBitmapPool()),
                    logoSize, logoSize).get());
        }

        // The background shows the blurred placeholder while the blurred logo loads into
        // blurringView.
        GlideManager.getGlide(playerView.getContext(), encodedLogoPath)
                .placeholder(iconBlur)
                .bitmapTransform(new BlurTransformation(playerView.getContext()))
                .into(blurringView);

        //plenty places to set logo, single call to store
        GlideManager.getGlide(playerView.getContext(), encodedLogoPath)
                .placeholder(GlideManager.getLauncherIcon())
                .override(logoSize / 4, logoSize / 4)
                .into(stationPosterMini);

        // The poster display in PlayerView receives the same encoded path.
        playerView.showPoster(encodedLogoPath);

        //Apply smart colors
        if (textColor == null) {
            // The logo is loaded as a center-cropped 256 by 256 bitmap, which is the input for
            // Palette.
            GlideManager.getGlideAsBitmap(playerView.getContext(), encodedLogoPath).centerCrop()
                    .into(new SimpleTarget<Bitmap>(256, 256) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //Slow
                            Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // Palette generates asynchronously, so the callback stops when
                                    // there are no swatches or when clean() has already set
                                    // playerView to null.
                                    if (palette == null || playerView == null || palette.getSwatches() == null || palette.getSwatches().size() == 0) {
                                        return;
                                    }
                                    int primary = 0, secondary = 0;

                                    //use the old implementation of smart colors
                                    if (!smartColors) {
                                        // The swatch with the largest population is the fallback;
                                        // for populations 120, 400 and 90 it picks the one with
                                        // 400.
                                        Palette.Swatch maximum = palette.getSwatches().get(0);
                                        for (Palette.Swatch swatch : palette.getSwatches()) {
                                            if (swatch.getPopulation() > maximum.getPopulation()) {
                                                maximum = swatch;
                                            }
                                        }
                                        // The candidates are tried in this order (dark muted, dark
                                        // vibrant, light muted, vibrant, light vibrant, muted),
                                        // and the first one that exists wins.
                                        Palette.Swatch[] possibleSwatches = new Palette.Swatch[]{
                                                palette.getDarkMutedSwatch(),
                                                palette.getDarkVibrantSwatch(),
                                                palette.getLightMutedSwatch(),
                                                palette.getVibrantSwatch(),
                                                palette.getLightVibrantSwatch(),
                                                palette.getMutedSwatch(),
                                        };
                                        Palette.Swatch bestValue = getFirstPossibleValue(possibleSwatches);
                                        if (bestValue == null) {
                                            bestValue = maximum;
                                        }

                                        // Controls take the chosen swatch's title text color, and
                                        // the overlay takes the swatch's own color at opacity 60.
                                        primary = Util.getColorWithOpacity(bestValue.getTitleTextColor(), 100);
                                        secondary = Util.getColorWithOpacity(bestValue.getRgb(), 60);
                                    } else {
                                        // The nested defaults give the first available color among
                                        // light vibrant, vibrant and dark vibrant, and white if
                                        // none of them exists.
                                        primary = palette.getLightVibrantColor(
                                                palette.getVibrantColor(
                                                        palette.getDarkVibrantColor(DEFAULT_UI_COLOR)
                                                )
                                        );
                                        // The overlay uses the first of dark muted, muted and
                                        // light muted, or black, at opacity 60.
                                        secondary = Util.getColorWithOpacity(palette.getDarkMutedColor(palette.getMutedColor(palette.getLightMutedColor(DEFAULT_BLUR_OVERLAY))), 60);

                                    }

                                    blurringOverlay.setBackgroundColor(secondary);
                                    setUiColor(primary);

                                    //choose status bar color
                                    Log.d(TAG, "status swatches: " + palette.getDarkVibrantSwatch() + " " + palette.getVibrantSwatch() +
                                            " " + palette.getDarkMutedSwatch());
                                    Palette.Swatch statusSwatch;
                                    // The status bar prefers dark vibrant, then vibrant, then dark
                                    // muted, and falls back to the darkest swatch that ColorUtil
                                    // finds.
                                    Palette.Swatch[] possibleStatusSwatches = new Palette.Swatch[]{
                                            palette.getDarkVibrantSwatch(),
                                            palette.getVibrantSwatch(),
                                            palette.getDarkMutedSwatch()
                                    };
                                    statusSwatch = getFirstPossibleValue(possibleStatusSwatches);
                                    if (statusSwatch == null) {
                                        //choose dark one
                                        statusSwatch = ColorUtil.getDarkestSwatch(palette.getSwatches());
                                    }
                                    // The color is stored so that onPanelOpened can apply it later
                                    // if the panel is closed now.
                                    statusBarColor = statusSwatch.getRgb();
                                    // The status bar is colored right away only while the player
                                    // is open.
                                    if (playerView.isOpened()) {
                                        Util.setStatusBarColor(playerView.getContext(), statusBarColor);
                                    }
                                    // Inside a MasterDetailViewGroup the color is also applied,
                                    // but only when the group holds no status bar color of its
                                    // own, that is when it returns null.
                                    if (playerView.getParent() instanceof MasterDetailViewGroup) {
                                        MasterDetailViewGroup group = (MasterDetailViewGroup) playerView.getParent();
                                        //color may be changed so check before overriding it
                                        if (group.getStatusBarColor() == null) {
                                            Util.setStatusBarColor(playerView.getContext(), statusBarColor);
                                        }
                                    }

                                }
                            });
                        }
                    });
        }
    }

    /**
     * Returns the first non-null entry in array order, or null when every entry is null or the
     * array is empty; for {null, B, C} the loop stops after two passes and returns B.
     */
    private Palette.Swatch getFirstPossibleValue(Palette.Swatch[] possibleSwatches) {
        Palette.Swatch bestValue = null;
        int index = 0;
        while (bestValue == null && index < possibleSwatches.length) {
            bestValue = possibleSwatches[index];
            index++;
        }
        return bestValue;
    }

    /**
     * Sets the UI color on each parent views
     *
     * @param color
     */
    private void setUiColor(int color) {
        // Every control and label must already have been found in the constructor, because each
        // one is tinted here without a null check.
        shareButton.setColorFilter(color);
        miniButtonExpand.setColorFilter(color);
        homeLabel.setTextColor(color);
        playBtn.setColorFilter(color);
        nextBtn.setColorFilter(color);
        prevBtn.setColorFilter(color);
        callToListenBtn.setColorFilter(color);
        streamListBtn.setColorFilter(color);
        channelName.setTextColor(color);
        streamName.setTextColor(color);
        bottomChannelName.setTextColor(color);
        bottomStreamName.setTextColor(color);
        elapsedTime.setTextColor(color);
        remainingTime.setTextColor(color);
        alarmIcon.setColorFilter(color);
        sleepTimerInactive.setColorFilter(color);
        // SRC_ATOP tints the seek bar thumb and progress drawable while keeping their transparent
        // areas.
        videoProgress.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        videoProgress.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // The mini play button is tinted only when the miniplayer_hide_icon attribute is true.
        if (playerView.getUIAttributeBooleanValue("miniplayer_hide_icon", false)) {
            miniPlayBtn.setColorFilter(color);
        }
        recordingButton.setTextColor(color);

    }

    /**
     * Change stream or station info when changed
     *
     * @param stream
     */
    public void showStream(Stream stream) {
        //load stream image or channel image for blurred background
        if (stream.getImage() != null && !stream.getImage().isEmpty()) {
            // The stream's own image comes first, then the channel image, then defaultLogo; empty
            // strings count as missing, and the channel is read whenever the stream has no image.
            loadLogo(stream.getImage());
        } else if (stream.getChannel().getImage() != null && !stream.getChannel().getImage().isEmpty()) {
            loadLogo(stream.getChannel().getImage());
        } else {
            loadLogo(defaultLogo);
        }
    }

    /**
     * Clean resources
     */
    public void clean() {
        // Once this is null, a pending Palette callback returns at its null check without touching
        // the view.
        playerView = null;
    }

    /**
     * Applies the stored status bar color when the panel opens; nothing happens until a Palette
     * pass has set it.
     */
    public void onPanelOpened() {
        if (statusBarColor != null) {
            Util.setStatusBarColor(playerView.getContext(), statusBarColor);
        }
    }

    /**
     * Returns the logo chosen in the constructor: the logo attribute, the station logo or the
     * launcher icon id.
     */
    public String getDefaultLogo() {
        return defaultLogo;
    }
}
