/*
 * Builds one row of a programs preview list that shows either a Channel or a single Stream,
 * inflated from a layout and tinted with colours supplied through the nested Builder. The
 * constructor stores the colours, inflates and tints the child views in init(), then fills them
 * from the element; a Channel holding exactly one stream is shown as that stream. For a stream the
 * row subscribes to player entry events to animate its play state and wires share and download
 * controls, keeping two rx Subscriptions. clean() releases those subscriptions and listeners and
 * empties the row, after which it cannot be filled again.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.entry.ShareManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.ImageUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ProgramsPreviewEntry extends RelativeLayout {
    private static final String TAG = ProgramsPreviewEntry.class.getSimpleName();
    private boolean last;
    private TextView entryName;
    private TextView channelName;
    private PlayAnimationView playAnimationView;
    private ImageView entryImage;
    private TextView liveText;
    private ImageView videoIcon;
    private ImageView shareImage;
    private ImageView downloadImage;
    private ProgressView progressView;
    private int textColor;
    private int backgroundColor;
    private int accentColor;
    private View divider;
    private View playAnimationHolder;
    /**
     * Player entry-event subscription for the shown stream; replaced on each displayStream call
     * and released in clean().
     */
    private Subscription subscription;
    /**
     * Download-state subscription returned by StreamListUtility.setDownloadLogic; released in
     * clean().
     */
    private Subscription downloadSubscription;
    private int downloadProgressColor;

    /**
     * Fields are assigned before init() because init() reads the colours and the last flag;
     * loadElement() runs last because it needs the views that init() looks up.
     */
    private ProgramsPreviewEntry(Context context, Object elementEntry, OnClickListener onCLickListener, int backGroundColor, int textColor, int accentColor, boolean last, int downloadProgressColor) {
        super(context);
        this.textColor = textColor;
        this.last = last;
        this.backgroundColor = backGroundColor;
        this.accentColor = accentColor;
        this.downloadProgressColor = downloadProgressColor;
        setOnClickListener(onCLickListener);
        init();
        loadElement(elementEntry);

    }

    /**
     * Detaches the row: it stops both subscriptions so event callbacks no longer touch these
     * views, drops click listeners and removes every child view. Because entryName and channelName
     * become null, the row must not be loaded again afterwards.
     */
    public void clean() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }

        if (shareImage != null) {
            shareImage.setOnClickListener(null);
        }

        playAnimationView=null;
        progressView = null;
        setOnClickListener(null);
        removeAllViews();

        this.entryName = null;
        this.channelName = null;



    }

    private void init() {
        inflate(getContext(), R.layout.an_programs_preview_entry, this);
        entryName = (TextView) findViewById(R.id.entry);
        entryName.setTextColor(textColor);
        channelName = (TextView) findViewById(R.id.channel);
        channelName.setTextColor(Util.getColorWithOpacity(textColor, 40));
        playAnimationHolder = findViewById(R.id.play_animation_holder);
        // A background colour of 0, the Builder default, means none was given, so a default is
        // picked by whether the text colour is white.
        if (backgroundColor == 0) {
            if (Util.isWhiteColor(textColor)) {
                this.backgroundColor = getContext().getResources().getColor(R.color.an_play_animation_holder_color_alternate);
            } else {
                this.backgroundColor = getContext().getResources().getColor(R.color.an_play_animation_holder_color);
            }
        }
        // The play-animation holder's background is tinted with the background colour at 50
        // opacity via Util.getColorWithOpacity.
        playAnimationHolder.getBackground().setColorFilter(Util.getColorWithOpacity(backgroundColor, 50), PorterDuff.Mode.SRC_ATOP);

        playAnimationView = (PlayAnimationView) findViewById(R.id.play_animation);
        playAnimationView.setColor(textColor);
        entryImage = (ImageView) findViewById(R.id.image);
        liveText = (TextView) findViewById(R.id.live);
        liveText.setTextColor(accentColor);
        // The live label is the point string followed by the live string, both looked up through
        // StringsManager.
        liveText.setText(StringsManager.getInstance().getString(R.string.point) + StringsManager.getInstance().getString(R.string.an_live));

        downloadImage = (ImageView) findViewById(R.id.download);
        downloadImage.setColorFilter(textColor);
        progressView = (ProgressView) findViewById(R.id.download_progress);
        progressView.setDownloadProgressColor(downloadProgressColor);
        divider = findViewById(R.id.divider);
        divider.setBackgroundColor(Util.getColorWithOpacity(textColor, 10));
        videoIcon = (ImageView) findViewById(R.id.video_icon);
        videoIcon.setColorFilter(textColor);
        shareImage = (ImageView) findViewById(R.id.share);
        shareImage.setColorFilter(textColor);

        // The last row in a list hides its divider, so no separator is drawn under the final
        // entry.
        if (this.last) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

    }


    /**
     * A Channel goes to displayChannel; any other non-null element is cast to Stream and goes to
     * displayStream.
     */
    private void loadElement(Object elementEntry) {
        if (elementEntry != null || elementEntry instanceof Channel || elementEntry instanceof Stream) {
            if (elementEntry instanceof Channel) {
                displayChannel((Channel) elementEntry);
            } else {
                displayStream((Stream) elementEntry);
            }
        }
    }

    private void displayChannel(Channel channel) {
        Log.d(TAG, "setupChannel");
        // A channel with one stream is shown as that stream, so it gets the stream's name, icons
        // and play-state handling.
        if (channel.getStreams().size() == 1) {
            displayStream(channel.getStreams().get(0));
        } else {
            channelName.setVisibility(VISIBLE);
            channelName.setText(channel.getName());
            channelName.setTextColor(textColor);
            entryName.setVisibility(GONE);

            String imageUrl = channel.getImage();
            if (!StringUtil.isStringEmpty(imageUrl)) {
                entryImage.setVisibility(VISIBLE);
                StreamListUtility.setRoundImage(imageUrl, entryImage);
            } else {
                StreamListUtility.setRoundImage(R.drawable.an_channel_default, entryImage);
            }
            liveText.setVisibility(GONE);
            videoIcon.setVisibility(GONE);
            downloadImage.setVisibility(GONE);
            shareImage.setVisibility(GONE);
            // A multi-stream channel shows no play state, so any earlier entry-event subscription
            // is stopped.
            if (subscription != null) {
                subscription.unsubscribe();
            }


        }
    }

    private void displayStream(final Stream stream) {
        Log.d(TAG, "setupEntry");
        entryName.setText(stream.getName());
        // Streams that RecordingsManager reports as new get a leading icon drawn in the accent
        // colour; otherwise any leftover compound drawable is cleared.
        if (RecordingsManager.getInstance().isNew(stream)) {
            entryName.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getNewIconWithColor(entryName.getContext(), accentColor), null, null, null);
        } else {
            entryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The channel name is only shown when it adds information, that is, when the stream's
        // channel has more than one stream.
        if (stream.getChannel().getStreams().size() > 1) {
            channelName.setVisibility(View.VISIBLE);
            channelName.setText(stream.getChannel().getName());
        } else {
            channelName.setVisibility(View.GONE);
        }


        // Stopping the previous subscription first keeps only one entry-event listener alive per
        // row.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        StreamListUtility.setImageLogicWithDefaults(stream, entryImage);
        // The row starts in the NONE play state until an entry event for this stream arrives.
        setPlayStateForEntry(EntryEvent.State.NONE);
        if (stream.getLive()) {
            liveText.setVisibility(View.VISIBLE);
        } else {
            liveText.setVisibility(View.GONE);

        }
        if (isVideoType(stream)) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        // Events are applied only when their entry id equals this stream's id, so playback of
        // other streams does not animate this row.
        subscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                if (entryEvent.getEntry() != null && entryEvent.getEntry().getId() != null && matchingEventForEntry(entryEvent,stream)) {
                    setPlayStateForEntry(entryEvent.getState());
                }
            }

        });

        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().shareStream(stream);
            }
        });
        // The returned subscription is kept so clean() can stop download progress updates for this
        // row.
        downloadSubscription = StreamListUtility.setDownloadLogic(stream, downloadImage, progressView, AnalyticsManager.StreamActionScreen.preview);

    }

    private boolean isVideoType(Stream entry) {
        // Only MP4 and YOUTUBE streams count as video and show the video icon.
        List<Stream.TypeEnum> listVideoTypes = Arrays.asList(Stream.TypeEnum.MP4, Stream.TypeEnum.YOUTUBE);
        return listVideoTypes.contains(entry.getType());
    }



    private boolean matchingEventForEntry(EntryEvent event, Stream entry) {
        return event != null && event.getEntry() != null
                && entry != null
                && event.getEntry().getId().equals(entry.getId());
    }

    /**
     * The update is posted to the holder's message queue so it runs on the UI thread, which lets
     * it be called from the entry-event callback.
     */
    private void setPlayStateForEntry(final EntryEvent.State state) {
        playAnimationHolder.post(new Runnable() {
            @Override
            public void run() {
                StreamListUtility.setPlayStateForEntry(entryName, entryImage, playAnimationHolder, playAnimationView, state);

            }
        });
    }


    public static Builder builder(Context context) {
        return new Builder(context);
    }


    /**
     * Collects the row's settings; any colour left unset stays 0, and a background of 0 makes
     * init() pick a default from the text colour.
     */
    public static final class Builder {
        private int textColor;
        private int accentColor;
        private int backgroundColor;
        private View.OnClickListener onCLickListener;
        private Object elementEntry;
        private boolean last;
        private Context context;
        private int downloadProgressColor;


        public Builder(Context context) {
            this.context = context;

        }

        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder withBackGroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withDownloadProgressColor(int downloadProgressColor) {
            this.downloadProgressColor = downloadProgressColor;
            return this;
        }

        public Builder withAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder isLast(boolean isLast) {
            this.last = isLast;
            return this;
        }

        public Builder withEntryElement(Object entry) {
            this.elementEntry = entry;
            return this;
        }

        public Builder withOnClickListener(OnClickListener onCLickListener) {
            this.onCLickListener = onCLickListener;
            return this;
        }

        /**
         * The entry element may be a Channel or a Stream; it is passed as an Object and dispatched
         * by loadElement.
         */
        public ProgramsPreviewEntry build() {
            return new ProgramsPreviewEntry(context, elementEntry, onCLickListener, backgroundColor, textColor, accentColor, last, downloadProgressColor);
        }

    }
}
