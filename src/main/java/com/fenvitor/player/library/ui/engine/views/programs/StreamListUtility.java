/*
 * Static helpers that bind a Stream's data and state onto the views of a list row: the download or
 * delete control, the share button, the description, the date and duration, rounded artwork and
 * play-state animation. Each helper sets visibility itself and hides a view with GONE when there
 * is nothing to show. Download state comes from the RecordingsManager singleton and station
 * settings from the StationManager singleton. setDownloadLogic alone keeps a live link: it returns
 * an Rx Subscription that pushes recording status into the row's views until the caller
 * unsubscribes. All images load through GlideManager with a centre crop and rounded corners.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingStatus;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.entry.ShareManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.player.library.utils.BooleanUtil;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Subscription;
import rx.functions.Action1;

public class StreamListUtility {

    private static final String TAG = StreamListUtility.class.getSimpleName();


    /**
     * Chooses one of three modes. Personal recordings get a delete button and no status
     * subscription. Non-live, non-YouTube streams whose station allows downloads get a
     * download/stop/delete toggle plus a status subscription. Any other stream has its button
     * hidden. The result is null unless the second mode ran, and only that subscription touches
     * progressView.
     */
    public static Subscription setDownloadLogic(final Stream stream, final ImageView downloadImage, final ProgressView progressView, final AnalyticsManager.StreamActionScreen screen) {
        Subscription subscription = null;

        if (Util.isPersonalRecording(stream)) {
            downloadImage.setVisibility(View.VISIBLE);
            downloadImage.setImageResource(R.drawable.p_u_delete);
            downloadImage.setContentDescription("delete");
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordingsManager.getInstance().deletePersonalRecording(stream);

                }
            });
        } else if (!stream.getLive() && stream.getType() != Stream.TypeEnum.YOUTUBE && !isDownloadRestrictedForStream(stream)) {
            Log.d(TAG, "setDownloadLogic");
            downloadImage.setVisibility(View.VISIBLE);
            // The initial icon shows the state at bind time; the subscription below updates it as
            // the download progresses.
            if (RecordingsManager.getInstance().isDownloaded(stream)) {
                downloadImage.setImageResource(R.drawable.p_u_delete);
                downloadImage.setContentDescription("delete");
            } else {
                downloadImage.setImageResource(R.drawable.p_u_download);
                downloadImage.setContentDescription("download");
            }
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick");
                    // State is read again on every click instead of being taken from the icon. A
                    // downloaded stream is deleted, a downloading one is stopped, and otherwise a
                    // download starts.
                    if (RecordingsManager.getInstance().isDownloaded(stream)) {
                        Log.d(TAG, "deleteFile");
                        RecordingsManager.getInstance().deleteFile(stream);
                        downloadImage.setImageResource(R.drawable.p_u_download);
                        downloadImage.setContentDescription("download");
                    } else if (RecordingsManager.getInstance().isDownloading(stream)) {
                        Log.d(TAG, "stop download");
                        // The icon is not changed here; only a later status event from the
                        // subscription updates it.
                        RecordingsManager.getInstance().stopDownload(stream);
                    } else {
                        Log.d(TAG, "start download");
                        // The stop icon is set before the download starts. The analytics event is
                        // recorded with the station found for the stream's channel.
                        downloadImage.setImageResource(R.drawable.p_u_stop_download);
                        downloadImage.setContentDescription("stop");
                        AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(stream.getChannel().getId()),
                                stream, AnalyticsManager.StreamAction.download, screen);
                        RecordingsManager.getInstance().startDownload(stream);
                    }
                }
            });

            // Each status event updates both the progress view and the icon, and any status other
            // than the three below leaves the views untouched. The caller owns this Subscription
            // and must unsubscribe it when the row is rebound; otherwise events for the old stream
            // keep writing into the reused views.
            subscription = RecordingsManager.getInstance().subscribe(stream, new Action1<RecordingStatus>() {

                @Override
                public void call(RecordingStatus recordingStatus) {
                    switch (recordingStatus.status) {
                        case DOWNLOADED:
                            progressView.setVisibility(View.GONE);
                            downloadImage.setImageResource(R.drawable.p_u_delete);
                            downloadImage.setContentDescription("delete");
                            break;
                        case NOT_DOWNLOADED:
                            progressView.setVisibility(View.GONE);
                            downloadImage.setImageResource(R.drawable.p_u_download);
                            downloadImage.setContentDescription("download");
                            break;
                        case DOWNLOADING:
                            // progressView is shown only in the DOWNLOADING state and is hidden
                            // for both of the other states.
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setProgress(recordingStatus.progress);
                            downloadImage.setImageResource(R.drawable.p_u_stop_download);
                            downloadImage.setContentDescription("stop");
                            break;
                    }
                }
            });

        } else {
            downloadImage.setVisibility(View.GONE);
        }

        return subscription;
    }

    /**
     * Personal recordings get no share button. For any other stream, a click hands the stream to
     * the ShareManager.
     */
    public static void setShareLogic(final Stream stream, final ImageView shareImage) {
        if (Util.isPersonalRecording(stream)) {
            shareImage.setVisibility(View.GONE);
        } else {
            shareImage.setVisibility(View.VISIBLE);
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareManager.getInstance().shareStream(stream);
                }
            });
        }
    }

    /**
     * Shows the stream's description and hides the view when it is null or empty.
     */
    public static void setDescriptionLogic(Stream stream, TextView textView) {
        String description = "";

        if (stream.getDescription() != null && !stream.getDescription().isEmpty()) {
            description += stream.getDescription();
        }

        if (!description.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(description);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the station by the stream's channel id, so the stream's channel must be set. When
     * no station is found, downloads count as allowed; otherwise the station's downloads-disabled
     * flag is converted through BooleanUtil.
     */
    public static boolean isDownloadRestrictedForStream(Stream stream) {
        final Station station = StationManager.getInstance().getStationForChannel(stream.getChannel().getId());
        if (station != null) {
            return BooleanUtil.getBooleanValue(station.getDownloadsDisabled());
        }
        return false;
    }

    /**
     * When isOnItemClicked is true, the text is shown in full with no ellipsis. Otherwise it is
     * limited to two lines ending in an ellipsis. Null or empty text hides the view.
     */
    public static void setDescriptionLogic(String description, TextView textView, boolean isOnItemClicked) {
        if (description != null && !description.isEmpty()) {
            textView.setVisibility(View.VISIBLE);

            if (isOnItemClicked) {
                textView.setMaxLines(Integer.MAX_VALUE);
                textView.setEllipsize(null);
            } else {
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            textView.setText(description);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * For a non-live stream, builds the localized short creation date, a space, the point string,
     * then TimeUtil.formatDuration of the duration, with no space after the point. A live stream
     * produces empty text, so the view is hidden.
     */
    public static void setDurationLogic(Stream stream, TextView textview) {
        String durationText = "";
        // if stream is not live show the date and duration
        if (!stream.getLive()) {
            durationText += DateUtil.getLocalizedShortDate(stream.getCreationTime()) + " " + textview.getContext().getString(R.string.point);
            durationText += TimeUtil.formatDuration(stream.getDuration());
        }
        if (!durationText.isEmpty()) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(durationText);
        } else {
            textview.setVisibility(View.GONE);
        }
    }
    /**
     * Like the two-argument version, but formats the duration with formatTimeSimplified and adds
     * the date and point prefix only when showDate is true. A non-live stream with showDate false
     * shows the duration alone.
     */
    public static void setDurationLogic(Stream stream, TextView textview, boolean showDate) {
        String durationText = "";
        // if stream is not live show the duration, optionally preceded by the date
        if (!stream.getLive()) {
            if(showDate) {
                durationText += DateUtil.getLocalizedShortDate(stream.getCreationTime()) + " " + textview.getContext().getString(R.string.point);
            }
            durationText += TimeUtil.formatTimeSimplified(stream.getDuration());
        }
        if (!durationText.isEmpty()) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(durationText);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Picks artwork in this order: the stream image, then the channel image when the stream's is
     * null or empty, then a video or audio placeholder drawable. Only a null channel image reaches
     * the placeholder; an empty one goes to the URL overload.
     */
    public static void setImageLogicWithDefaults(Stream stream, ImageView imageview) {
        String imageUrl = stream.getImage();

        imageview.setVisibility(View.VISIBLE);
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = stream.getChannel().getImage();
        }
        if (imageUrl == null) {
            int placeholderIcon = 0;
            if (Util.isVideo(stream)) {
                placeholderIcon = R.drawable.an_video_default;
            } else {
                placeholderIcon = R.drawable.an_audio_default;
            }
            setRoundImage(placeholderIcon, imageview);
        } else {
            setRoundImage(imageUrl, imageview);
        }
    }

    /**
     * Loads the given placeholder resource when the URL is null or empty, and the URL otherwise.
     * Both use the same centre crop and rounded corners as setRoundImage.
     */
    public static void setImageLogic(String imageUrl, ImageView imageview, Integer placeholderIcon) {
        imageview.setVisibility(View.VISIBLE);
        if (imageUrl == null || imageUrl.isEmpty()) {
            GlideManager.getGlide(imageview.getContext(), placeholderIcon)
                    .bitmapTransform(new CenterCrop(imageview.getContext()),
                            new RoundedCornersTransformation(imageview.getContext(), imageview.getResources().getDimensionPixelSize(R.dimen.an_programs_image_round_radius), 0))
                    .into(imageview);
        } else {
            setRoundImage(imageUrl, imageview);
        }
    }

    /**
     * Centre-crops first, then rounds the corners using the an_programs_image_round_radius
     * dimension and a zero margin. The corners are therefore cut from the already cropped bitmap.
     */
    public static void setRoundImage(String imageUrl, ImageView imageview) {
        Log.d(TAG, "setRoundImage " + imageUrl);
        GlideManager.getGlide(imageview.getContext(), imageUrl)
                .bitmapTransform(new CenterCrop(imageview.getContext()),
                        new RoundedCornersTransformation(imageview.getContext(), imageview.getResources().getDimensionPixelSize(R.dimen.an_programs_image_round_radius), 0))
                .into(imageview);
    }


    /**
     * Applies the same transforms to a drawable resource id, boxed to Integer as the Glide model.
     */
    public static void setRoundImage(int imageDrawable, ImageView imageview) {
        Log.d(TAG, "setRoundImage " + imageDrawable);
        GlideManager.getGlide(imageview.getContext(), Integer.valueOf(imageDrawable))
                .bitmapTransform(new CenterCrop(imageview.getContext()),
                        new RoundedCornersTransformation(imageview.getContext(), imageview.getResources().getDimensionPixelSize(R.dimen.an_programs_image_round_radius), 0))
                .into(imageview);
    }


    /**
     * Switches a row between playing and idle. STARTED shows the animation holder, starts the
     * animation, clears the content description just set on the play icon and removes any compound
     * drawables from the name. Every other state stops the animation and hides the holder. Null
     * views are skipped inside the switch, but playButtonIcon is used before the switch, so it
     * must be non-null.
     */
    public static void setPlayStateForEntry(final TextView name, ImageView playButtonIcon, View playAnimationHolder, PlayAnimationView playAnimationView, EntryEvent.State playState) {
        playButtonIcon.setContentDescription(Util.getPlayImageContentDescription(playState));
        switch (playState) {
            case STARTED:
                if (playAnimationHolder != null) {
                    playAnimationHolder.setVisibility(View.VISIBLE);
                }
                if (playAnimationView != null) {
                    playAnimationView.start();
                }
                if (playButtonIcon != null) {
                    playButtonIcon.setContentDescription("");
                }
                if (name != null) {
                    name.setCompoundDrawables(null, null, null, null);
                }
                break;
            default:
                if (playAnimationView != null) {
                    playAnimationView.stop();
                }
                if (playAnimationHolder != null) {
                    playAnimationHolder.setVisibility(View.GONE);
                }
        }
    }


    /**
     * Swaps the static play icon for the animated one. STARTED shows and starts the animation and
     * hides the icon; any other state reverses this, hiding the animation before stopping it.
     */
    public static void setPlayStateForEntry(ImageView playButtonIcon, PlayAnimationView playButtonAnimationIcon, EntryEvent.State playState) {
        playButtonIcon.setContentDescription(Util.getPlayImageContentDescription(playState));
        switch (playState) {
            case STARTED:
                if (playButtonAnimationIcon != null) {
                    playButtonAnimationIcon.setVisibility(View.VISIBLE);
                    playButtonAnimationIcon.start();
                }
                if (playButtonIcon != null) {
                    playButtonIcon.setVisibility(View.GONE);
                }
                break;
            default:
                if (playButtonAnimationIcon != null) {
                    playButtonAnimationIcon.setVisibility(View.GONE);
                    playButtonAnimationIcon.stop();
                }
                if (playButtonIcon != null) {
                    playButtonIcon.setVisibility(View.VISIBLE);
                }
        }
    }


}
