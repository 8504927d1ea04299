/*
 * Builds one row for a Stream or a Channel, with title, icon, an info line of small labels, a
 * play-state button, a download progress bar and an options menu. Chained setters store colors and
 * flags. The first getView call runs generateView, which inflates the layout, creates a
 * ViewHolder, applies those values and binds the entry if one is already set. The ViewHolder reads
 * and writes the owning StreamView's fields directly: the entry, both subscriptions and the
 * highlight flag. bind subscribes to player and recording events, and clean must run before the
 * holder is reused. Builder applies every option before calling getView, because card layout,
 * last-row state and the entry are read only while the view is generated.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.entry.RecordingStatus;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.entry.ShareManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Arrays;

import rx.Subscription;
import rx.functions.Action1;

/**
 * View that displays a stream or a channel with its icon, a play button and an options menu
 * (share, download, stop download, delete).
 * It serves mainly as an item view for a list, but can also be used stand alone.
 */
public class StreamView extends UIComponent implements PopupMenu.OnMenuItemClickListener {
    /**
     * Builder passes this key to UIComponentFactory to get a StreamView instance, and getTYPENAME
     * returns it.
     */
    public static final String TYPENAME = "STREAM_VIEW";

    private int textColor;
    /**
     * Derived from the text color, and only in setTextColor. Until that call it keeps its default
     * of 0.
     */
    private int infoColor;
    private int backgroundColor;
    private int accentColor;
    private int downloadProgressColor;
    private boolean last;
    /**
     * Holds a Stream or a Channel. The menu code casts it to one of those two types, and
     * ViewHolder.bind overwrites it each time it binds.
     */
    private Object entryElement;
    /**
     * Player event subscription created in setStream and released in ViewHolder.clean.
     */
    private Subscription subscription;
    /**
     * Read by bind to set the highlight bar's visibility; ViewHolder.clean resets it to false.
     */
    private boolean showHighlight;
    /**
     * Read only in generateView, so a change after the view exists has no effect.
     */
    private boolean cardLayout;
    /**
     * Null until generateView runs. getView uses this to inflate the layout only once.
     */
    private ViewHolder viewHolder;
    /**
     * Recording status subscription for the bound stream; it has the same lifetime as
     * subscription.
     */
    private Subscription downloadSubscription;
    private boolean isLast;

    /**
     * Loads the default colors from the same resources that Builder uses. infoColor is left unset
     * here.
     */
    public StreamView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        textColor = context.getResources().getColor(R.color.an_stream_name_color);
        backgroundColor = context.getResources().getColor(R.color.an_stream_bg_color);
        last = false;
        accentColor = context.getResources().getColor(R.color.an_accent_background);
        downloadProgressColor = context.getResources().getColor(R.color.an_programs_download_progress);
    }

    @Override
    protected View generateView() {
        // Inflates with no root, then creates the holder and tints each part from the stored
        // colors.
        View view = getLayoutInflater().inflate(R.layout.an_stream_view, null);
        viewHolder = new ViewHolder(view, this);
        viewHolder.title.setTextColor(textColor);
        viewHolder.highlight.setBackgroundColor(accentColor);
        viewHolder.liveText.setTextColor(accentColor);
        viewHolder.cardView.setCardBackgroundColor(backgroundColor);
        // The more button is tinted with the text color after passing it through
        // Util.getColorWithOpacity with 80, using SRC_ATOP.
        viewHolder.moreBtn.setColorFilter(Util.getColorWithOpacity(textColor, 80), PorterDuff.Mode.SRC_ATOP);
        // The progress bar's track color comes from the negative of the background color, passed
        // through Util.getColorWithOpacity with 20, so it contrasts with the card.
        viewHolder.downloadProgress.setBackgroundColor(Util.getColorWithOpacity(Util.getNegativeColor(backgroundColor), 20));
        viewHolder.downloadProgress.setDownloadProgressColor(downloadProgressColor);

        // In flat list mode the card loses its elevation, corner radius and margins, and a divider
        // is shown so that rows sit flush.
        if (!cardLayout) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.cardView.setCardElevation(0);
            viewHolder.cardView.setRadius(0);
            ((RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        // The last row of a flat list hides its divider.
        if (!cardLayout && isLast) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // Binds here only if an entry was set before the view was created. Otherwise a list binds
        // later through the holder.
        if (entryElement != null) {
            viewHolder.bind(this.entryElement);
        }
        viewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup, anchored below the more button, is built on each click, so item
                // visibility always reflects the current recording state.
                final PopupMenu popup = new PopupMenu(StreamView.this.getContext(), v, Gravity.BOTTOM, 0, R.style.StreamActionsMenu);
                popup.setOnMenuItemClickListener(StreamView.this);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.share_actions, popup.getMenu());
                // A Channel stands for its first stream. The more button is visible only for
                // streams and single-stream channels, because setChannel hides it otherwise, so
                // that first stream is the one being shown.
                Stream stream = entryElement instanceof Stream ? (Stream) entryElement : (Stream) ((Channel) entryElement).getStreams().get(0);
                // Live streams skip this block, so none of the recording items is made visible for
                // them. Otherwise exactly one is shown: downloaded is checked before downloading,
                // and download is shown only when neither holds.
                if (!stream.getLive()) {
                    if (RecordingsManager.getInstance().isDownloaded(stream)) {
                        popup.getMenu().findItem(R.id.delete_item).setVisible(true);
                    } else if (RecordingsManager.getInstance().isDownloading(stream)) {
                        popup.getMenu().findItem(R.id.stop_download).setVisible(true);
                    } else {
                        popup.getMenu().findItem(R.id.download_item).setVisible(true);
                    }
                }
                popup.show();
            }
        });
        return view;
    }

    @Override
    public View getView() {
        // Lazily generates the view on first use; later calls return the same itemView.
        return viewHolder == null ? generateView() : viewHolder.itemView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Resolves the stream in the same way as the menu builder, so each action applies to the
        // stream that the menu was built for.
        Stream stream = entryElement instanceof Stream ? (Stream) entryElement : (Stream) ((Channel) entryElement).getStreams().get(0);
        if (item.getItemId() == R.id.share_item) {
            Log.d(TAG, "share stream");
            ShareManager.getInstance().shareStream(stream);
            // Share and download return true; delete and stop download act but fall through to
            // return false.
            return true;
        } else if (item.getItemId() == R.id.download_item) {
            Log.d(TAG, "start download");

            // Records the download with the station found by the stream's channel id, marked as
            // coming from the preview screen.
            AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(stream.getChannel().getId()), stream, AnalyticsManager.StreamAction.download, AnalyticsManager.StreamActionScreen.preview);

            RecordingsManager.getInstance().startDownload(stream);
            return true;
        } else if (item.getItemId() == R.id.delete_item) {
            // A personal recording is deleted through its own path. Otherwise the file is deleted
            // only if it is downloaded, and nothing happens when neither holds.
            if (Util.isPersonalRecording(stream)) {
                Log.d(TAG, "delete personal download");
                RecordingsManager.getInstance().deletePersonalRecording(stream);
            } else if (RecordingsManager.getInstance().isDownloaded(stream)) {
                Log.d(TAG, "deleteFile");
                RecordingsManager.getInstance().deleteFile(stream);
            }
        } else if (item.getItemId() == R.id.stop_download) {
            Log.d(TAG, "stop download");
            RecordingsManager.getInstance().stopDownload(stream);
        }
        return false;
    }

    /**
     * Checks whether an entry corresponds to a player manager event.
     */
    private boolean matchingEventForEntry(EntryEvent event, Stream entry) {
        // Returns false for a null event, a null event entry or a null stream. The id of the
        // event's entry is dereferenced, so the subscriber checks that it is non-null first.
        return event != null && event.getEntry() != null
                && entry != null
                && event.getEntry().getId().equals(entry.getId());
    }

    private void setPlayStateForEntry(final EntryEvent.State state) {
        // Posting to the play icon runs the change on the UI thread, whatever thread emitted the
        // event.
        viewHolder.playIcon.post(new Runnable() {
            @Override
            public void run() {
                // PREPARING maps to LOADING and STARTED maps to PLAYING. Every other state shows
                // PAUSED.
                switch (state) {
                    case PREPARING:
                        viewHolder.playIcon.setState(PlayButtonStream.State.LOADING);
                        break;
                    case STARTED:
                        viewHolder.playIcon.setState(PlayButtonStream.State.PLAYING);
                        break;
                    default:
                        viewHolder.playIcon.setState(PlayButtonStream.State.PAUSED);
                        break;
                }
            }
        });

    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public StreamView setTextColor(int color) {
        this.textColor = color;
        // The secondary info color is the text color passed through Util.getColorWithOpacity with
        // 40. Only the title is updated at once; the info labels pick up the new color on the next
        // bind.
        this.infoColor = Util.getColorWithOpacity(color, 40);
        if (this.viewHolder != null) {
            viewHolder.title.setTextColor(textColor);
        }

        return this;
    }

    public StreamView setBackgroundColor(int color) {
        this.backgroundColor = color;
        // Only the card updates at once. The progress track tint derived from the background in
        // generateView keeps its earlier value.
        if (this.viewHolder != null) {
            viewHolder.cardView.setCardBackgroundColor(backgroundColor);
        }

        return this;
    }

    public StreamView setAccentColor(int color) {
        this.accentColor = color;
        // The live label and the highlight bar update at once. The "New" and update-time labels
        // take the accent color on the next bind.
        if (this.viewHolder != null) {
            viewHolder.liveText.setTextColor(accentColor);
        }
        if (this.viewHolder != null) {
            viewHolder.highlight.setBackgroundColor(accentColor);
        }
        return this;
    }

    /**
     * Stores the entry without rebinding. It takes effect in generateView, or when a list calls
     * bind.
     */
    public StreamView setEntryElement(Object entryElement){
        this.entryElement = entryElement;
        return this;
    }

    public StreamView setHighlight(boolean highlight) {
        showHighlight = highlight;
        // The bar is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (viewHolder != null) viewHolder.highlight.setVisibility(showHighlight ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public StreamView setCardLayout(boolean cardLayout) {
        this.cardLayout = cardLayout;
        return this;
    }

    /**
     * Read only in generateView, where it hides the divider of the last row in flat mode.
     */
    public StreamView setIsLast(boolean isLast) {
        this.isLast = isLast;
        return this;
    }

    private boolean isVideoType(Stream entry) {
        // MP4, MPG and YOUTUBE count as video, and video entries get a wider icon in setStream.
        return Arrays.asList(Stream.TypeEnum.MP4, Stream.TypeEnum.MPG, Stream.TypeEnum.YOUTUBE).contains(entry.getType());
    }

    @Override
    public void clean() {
        // A list may clean a StreamView whose view was never generated, so the holder can still be
        // null here.
        super.clean();
        // A list may clean a stream view whose view it never bound; only generateView makes one.
        if (viewHolder != null) {
            viewHolder.clean();
        }
    }

    /**
     * Caches the row's child views and writes its state back into the owning StreamView, so each
     * holder belongs to exactly one StreamView.
     */
    public static class ViewHolder extends BindableViewHolder {
        private StreamView streamView;
        //views
        private CardView cardView;
        private ImageView icon;
        private TextView title;
        private ImageView moreBtn;
        private View highlight;
        private TextView liveText;
        private PlayButtonStream playIcon;
        private LinearLayout streamInfo;
        private View divider;
        private ProgressView downloadProgress;
        /**
         * The title size from the layout, in pixels. bind restores it because a bind with no info
         * labels changes it to 18dp.
         */
        private float titleTextSize;

        public ViewHolder(View itemView, StreamView streamView) {
            super(itemView);
            this.streamView = streamView;
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.icon = (ImageView) itemView.findViewById(R.id.stream_icon);
            this.title = (TextView) itemView.findViewById(R.id.stream_title);
            this.playIcon = (PlayButtonStream) itemView.findViewById(R.id.play_icon);
            this.moreBtn = (ImageView) itemView.findViewById(R.id.more_btn);
            this.highlight = itemView.findViewById(R.id.highlight);
            this.streamInfo = (LinearLayout) itemView.findViewById(R.id.stream_info);
            this.liveText = (TextView) itemView.findViewById(R.id.live_text);
            this.divider = itemView.findViewById(R.id.divider);
            this.downloadProgress = (ProgressView) itemView.findViewById(R.id.download_progress);
            // getTextSize returns pixels, which is why bind restores this value with
            // COMPLEX_UNIT_PX.
            this.titleTextSize = title.getTextSize();
        }

        public StreamView getStreamView() {
            return streamView;
        }

        @Override
        public void bind(Object entryElement) {
            //remember the element currently shown
            streamView.entryElement = entryElement;

            // Removes the labels of the previous bind before new ones are added.
            streamInfo.removeAllViews();
            streamInfo.setVisibility(View.VISIBLE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            // Channels are checked first. Any other type adds no labels and leaves the title and
            // icon from the last bind.
            if (entryElement instanceof Channel){
                setChannel((Channel) entryElement);
            } else if (entryElement instanceof Stream){
                setStream((Stream) entryElement);
            }

            // With no labels, the info row is hidden and the title grows to 18dp to fill the row.
            if (streamInfo.getChildCount() == 0) {
                streamInfo.setVisibility(View.GONE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (streamInfo.getChildCount() > 1) {
                //insert a bullet separator between the info texts
                for (int i = 0; i < streamInfo.getChildCount() - 1; i++) {
                    // Worked example: labels [New, 1:23, Channel] give count 3. At i=0 a bullet is
                    // inserted at index 1; the inner increment plus the loop step move i to 2. The
                    // bullet at index 3 follows 1:23, and i becomes 4, which is not below 5 minus
                    // 1, so the result is [New, •, 1:23, •, Channel].
                    if (streamInfo.getChildAt(i) instanceof TextView){
                        TextView separator = new TextView(streamView.getContext());
                        separator.setText("•");
                        separator.setTextSize(26);
                        separator.setGravity(Gravity.CENTER_HORIZONTAL);
                        separator.setTextAppearance(streamView.getContext(), R.style.an_stream_info);
                        // Channel rows use the full text color and stream rows use the dimmer info
                        // color, matching the labels on each side of the bullet.
                        separator.setTextColor(entryElement instanceof Channel ? streamView.textColor : streamView.infoColor);
                        // The separator has a fixed width of 36 pixels.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, LinearLayout.LayoutParams.WRAP_CONTENT);
                        streamInfo.addView(separator, i + 1, params);
                        // Skips the bullet just inserted so that it is not treated as a label.
                        i++;
                    }
                }
            }

            if (streamView.showHighlight) {
                highlight.setVisibility(View.VISIBLE);
            } else {
                highlight.setVisibility(View.INVISIBLE);
            }
        }

        public void setStream(final Stream stream){
            playIcon.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
            // A stream whose trimmed name is "live", ignoring case, shows the name of the last
            // station used instead.
            if (stream.getName().trim().equalsIgnoreCase("live")){
                title.setText(StationManager.getInstance().getStation(ApplicationManager.getInstance().getLastStationId()).getName());
            } else{
                title.setText(stream.getName());
            }

            if (streamView.isVideoType(stream)){
                // Video entries widen the icon. clean restores the default square width, so a
                // recycled holder does not keep the wider icon.
                icon.getLayoutParams().width = streamView.getContext().getResources().getDimensionPixelSize(R.dimen.an_stream_icon_size_video);
            }
            if (!streamView.isVideoType(stream)){
                Log.d(TYPENAME, "non video entry image sizeic:" + icon.getWidth() + " x " + icon.getHeight());
            }
            StreamListUtility.setImageLogicWithDefaults(stream, icon);

            //new info
            if (RecordingsManager.getInstance().isNew(stream)) {
                // The "New" label is added first, so it always leads the info row.
                TextView liveInfo = new TextView(streamView.getContext());
                liveInfo.setTextAppearance(streamView.getContext(), R.style.an_stream_info_highlight);
                liveInfo.setText("New");
                liveInfo.setTextColor(streamView.accentColor);
                streamInfo.addView(liveInfo);
            }
            //live info
            if (stream.getLive()) {
                // Live streams show the live label instead of a duration.
                liveText.setVisibility(View.VISIBLE);
            } else {// duration info
                liveText.setVisibility(View.GONE);
                TextView durationInfo = new TextView(streamView.getContext());
                durationInfo.setTextAppearance(streamView.getContext(), R.style.an_stream_info);
                durationInfo.setText(TimeUtil.formatTime(stream.getDuration()));
                durationInfo.setTextColor(streamView.infoColor);
                streamInfo.addView(durationInfo);
            }
            //channel name, only when the channel has several streams
            if (stream.getChannel().getStreams().size() > 1) {
                // The channel name is added only when the channel has more than one stream; a
                // single-stream channel already uses its stream's name.
                TextView programName = new TextView(streamView.getContext());
                programName.setTextAppearance(streamView.getContext(), R.style.an_stream_info);
                programName.setText(stream.getChannel().getName());
                programName.setTextColor(streamView.infoColor);
                programName.setMaxLines(1);
                programName.setEllipsize(TextUtils.TruncateAt.END);
                streamInfo.addView(programName);
            }

            //also look if the stream is the currently playing stream and show animation if so
            if (streamView.subscription != null) {
                // This only logs. The previous subscription is released by clean, which a list is
                // expected to call before rebinding.
                streamView.log("subscription not null");
            }

            // The callback captures this stream, so only events whose entry id equals this
            // stream's id change the play icon.
            streamView.subscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
                @Override
                public void call(EntryEvent event) {
                    //set the state depending on the one received
                    if (event.getEntry() != null && event.getEntry().getId() != null
                            && streamView.matchingEventForEntry(event, stream)) {
                        streamView.setPlayStateForEntry(event.getState());
                    }
                }
            });
            if (streamView.downloadSubscription != null) {
                streamView.log("downloadSubscription not null");
            }

            // DOWNLOADING shows the bar with the reported progress. NOT_DOWNLOADED and DOWNLOADED
            // both hide it.
            streamView.downloadSubscription = RecordingsManager.getInstance().subscribe(stream, new Action1<RecordingStatus>() {
                @Override
                public void call(RecordingStatus recordingStatus) {
                    switch (recordingStatus.status) {
                        case DOWNLOADING:
                            downloadProgress.setVisibility(View.VISIBLE);
                            downloadProgress.setProgress(recordingStatus.progress);
                            break;
                        case NOT_DOWNLOADED:
                            downloadProgress.setVisibility(View.GONE);
                            break;
                        case DOWNLOADED:
                            downloadProgress.setVisibility(View.GONE);
                            break;
                    }
                }
            });

        }

        public void setChannel(Channel channel){
            //a channel with a single stream is shown as that stream
            if (channel.getStreams().size() == 1){
                //reuse stream view
                setStream(channel.getStreams().get(0));
            } else{
                // A channel with several streams shows the channel name, and its play and more
                // buttons are hidden.
                title.setText(channel.getName());

                playIcon.setVisibility(View.GONE);
                String publicationImg = channel.getImage();
                // Uses the channel image when its string is non-empty, and otherwise uses the
                // default channel drawable.
                if (!StringUtil.isStringEmpty(publicationImg)) {
                    icon.setVisibility(View.VISIBLE);
                    StreamListUtility.setRoundImage(publicationImg, icon);
                } else {
                    StreamListUtility.setRoundImage(R.drawable.an_channel_default, icon);
                }

                liveText.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);

                String tagText;
                boolean isLive = false;
                //check if it has live streams
                for (Stream s : channel.getStreams()) {
                    if(s.getLive()){
                        // isLive becomes true if any stream of the channel is live.
                        isLive = true;
                    }
                }
                TextView mainTag = new TextView(streamView.getContext());
                mainTag.setTextAppearance(streamView.getContext(), R.style.an_stream_info);
                mainTag.setCompoundDrawablePadding(10);
                mainTag.setTextColor(streamView.textColor);
                //set the text and the icon
                if (Util.isAudio(channel.getStreams().get(0))) {
                    tagText = isLive ? StringsManager.getInstance().getString(R.string.an_streams_count) : StringsManager.getInstance().getString(R.string.an_podcasts_count);
                    tagText = tagText.replace("%@", channel.getStreams().size() + "");
                    mainTag.setText(tagText);
                    mainTag.setCompoundDrawablesWithIntrinsicBounds(streamView.getContext().getResources().getDrawable(R.drawable.an_ic_stream_headphones), null, null, null);
                } else {
                    tagText = isLive ? StringsManager.getInstance().getString(R.string.an_streams_count) : StringsManager.getInstance().getString(R.string.an_videos_count);
                    tagText = tagText.replace("%@", channel.getStreams().size() + "");
                    mainTag.setText(tagText);
                    mainTag.setCompoundDrawablesWithIntrinsicBounds(streamView.getContext().getResources().getDrawable(R.drawable.an_ic_stream_video), null, null, null);
                }
                //change drawable color
                int color = Util.getColorWithOpacity(streamView.textColor, 80);
                Drawable[] drawables = mainTag.getCompoundDrawables();
                for (Drawable d : drawables) {
                    if (d != null) {
                        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                }
                // Sets the tinted drawables back onto the tag. The bounds were already set by
                // setCompoundDrawablesWithIntrinsicBounds.
                mainTag.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                streamInfo.addView(mainTag);

                // Non-live channels also show how long ago their first stream was created, in the
                // accent color.
                if (!isLive){
                    TextView updateTime = new TextView(streamView.getContext());
                    updateTime.setTextAppearance(streamView.getContext(), R.style.an_stream_info_highlight);
                    updateTime.setTextColor(streamView.accentColor);
                    updateTime.setText(DateUtil.getTimeAgo(channel.getStreams().get(0).getCreationTime()));
                    streamInfo.addView(updateTime);
                }
            }
        }

        public void clean() {
            // Both subscriptions are released and nulled so that a recycled holder stops reacting
            // to the old stream's events.
            if (streamView.subscription != null) {
                streamView.subscription.unsubscribe();
                streamView.subscription = null;
            }
            if  (streamView.downloadSubscription != null) {
                streamView.downloadSubscription.unsubscribe();
                streamView.downloadSubscription = null;
            }

            title.setText(null);
            // Restores the default square icon size and measures again, undoing the wider icon
            // given to video entries.
            icon.getLayoutParams().width = streamView.getContext().getResources().getDimensionPixelSize(R.dimen.an_stream_icon_size);
            icon.requestLayout();
            icon.measure(streamView.getContext().getResources().getDimensionPixelSize(R.dimen.an_stream_icon_size), streamView.getContext().getResources().getDimensionPixelSize(R.dimen.an_stream_icon_size));
            streamInfo.removeAllViews();
            highlight.setVisibility(View.GONE);
            liveText.setVisibility(View.GONE);
            // Clearing the owner's flag makes the next bind hide the highlight unless setHighlight
            // is called again.
            streamView.showHighlight = false;
            downloadProgress.setVisibility(View.GONE);

            // Also removes any click listener that Builder set on the row root.
            itemView.setOnClickListener(null);

            playIcon.setState(PlayButtonStream.State.PAUSED);
        }
    }

    /**
     * Only stores the color; generateView applies it, so it must be set before the view exists.
     */
    public StreamView setDownloadProgressColor(int downloadProgressColor) {
        this.downloadProgressColor = downloadProgressColor;
        return this;
    }

    /**
     * Collects options and creates a StreamView through UIComponentFactory. Its defaults come from
     * the same resources as the StreamView constructor.
     */
    public static final class Builder {
        private AppCompatActivity context;
        private boolean highlight;
        private int textColor;
        private int accentColor;
        private int backgroundColor;
        /**
         * Passed to setIsLast, which hides the divider of the last row in flat mode.
         */
        private boolean last;
        private Object elementEntry;
        /**
         * Set on the row root after the view is generated; ViewHolder.clean removes it.
         */
        private View.OnClickListener onCLickListener;
        private int downloadProgressColor;
        private boolean cardLayout;

        private FragmentManager fragmentManager;
        private UIComponent parent;

        public Builder(AppCompatActivity context) {
            this.context = context;
            this.textColor = context.getResources().getColor(R.color.an_stream_name_color);
            this.backgroundColor = context.getResources().getColor(R.color.an_stream_bg_color);
            this.last = false;
            this.accentColor = context.getResources().getColor(R.color.an_accent_background);
            this.downloadProgressColor = context.getResources().getColor(R.color.an_programs_download_progress);
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setParent(UIComponent parent) {
            this.parent = parent;
            return this;
        }

        public Builder setBackGroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDownloadProgressColor(int downloadProgressColor) {
            this.downloadProgressColor = downloadProgressColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder setIsLast(boolean last) {
            this.last = last;
            return this;
        }

        public Builder setEntryElement(Object entryElement) {
            this.elementEntry = entryElement;
            return this;
        }

        public Builder withOnClickListener(View.OnClickListener onCLickListener) {
            this.onCLickListener = onCLickListener;
            return this;
        }

        public Builder setHighlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public Builder setCardLayout(boolean cardLayout) {
            this.cardLayout = cardLayout;
            return this;
        }

        /**
         * Returns the holder for RecyclerView use. If no entry was given, the caller binds it
         * later.
         */
        public RecyclerView.ViewHolder asViewHolder() {
            StreamView streamView = (StreamView) UIComponentFactory.getUIComponent(TYPENAME, null, null, context, parent, fragmentManager);
            // Every setter runs before getView, because the card layout, the last-row flag and the
            // entry are read only while the view is generated.
            streamView
                    .setAccentColor(accentColor)
                    .setTextColor(textColor)
                    .setBackgroundColor(backgroundColor)
                    .setDownloadProgressColor(downloadProgressColor)
                    .setHighlight(highlight)
                    .setCardLayout(cardLayout)
                    .setEntryElement(elementEntry)
                    .setIsLast(last);
            // This first call inflates the view and binds the entry if one was set.
            View view = streamView.getView();
            view.setOnClickListener(onCLickListener);
            return streamView.viewHolder;
        }

        /**
         * Same setup as asViewHolder, but returns the root view, for use outside a list.
         */
        public View build() {
            StreamView streamView = (StreamView) UIComponentFactory.getUIComponent(TYPENAME, null, null, context, parent, fragmentManager);
            streamView
                    .setAccentColor(accentColor)
                    .setTextColor(textColor)
                    .setBackgroundColor(backgroundColor)
                    .setDownloadProgressColor(downloadProgressColor)
                    .setHighlight(highlight)
                    .setCardLayout(cardLayout)
                    .setEntryElement(elementEntry)
                    .setIsLast(last);
            View view = streamView.getView();
            view.setOnClickListener(onCLickListener);
            return view;
        }
    }
}
