/*
 * Renders one channel as a row of the shared stream row layout, either as a list item handed out
 * by the Builder or as a standalone component bound to the station channel whose id matches
 * channel_id. generateView inflates the row and creates the ViewHolder, whose constructor hides
 * the play button, menu, live label, highlight and download bar. The row is then styled from the
 * colour fields and, depending on cardLayout and isLast, as a card or a flat row.
 * ViewHolder.setChannel fills the title, round image and info texts from the channel and writes it
 * back into this component's channel field, which the standalone click listener reads. cardLayout
 * and isLast are read only while the row is built, so they must be set before the first getView
 * call, as the Builder does.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * View that displays a channel with its image, its name, the number of its streams and, for
 * recorded content, the age of its first stream. It shares the row layout of StreamView.
 * <p>
 * As an item of a list it is made through the Builder. On its own ("channel_view") it shows the
 * channel given by channel_id and opens its channel page when tapped.
 */
public class ChannelView extends UIComponent {
    public static final String TYPENAME = "channel_view";

    /**
     * Used for the title, the count tag, the separator and, at reduced opacity, the tag icon. The
     * Builder has no setter for it, so list rows keep the attribute value or the resource default.
     */
    private int textColor;
    private int backgroundColor;
    private int accentColor;
    private int downloadProgressColor;
    /**
     * Defaults to false, so a row is flat unless a caller turns the card layout on.
     */
    private boolean cardLayout;
    private boolean isLast;
    private String channelId;
    /**
     * Null until the ViewHolder binds a channel; the standalone click listener opens nothing while
     * it is null.
     */
    private Channel channel;
    private ViewHolder viewHolder;
    /**
     * Set only in standalone mode; clean cancels it.
     */
    private Subscription channelSubscription;

    public ChannelView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        textColor = getColorUIAttribute("text_color", context.getResources().getColor(R.color.an_stream_name_color));
        backgroundColor = context.getResources().getColor(R.color.an_stream_bg_color);
        accentColor = getColorUIAttribute("accent_background_color", context.getResources().getColor(R.color.an_accent_background));
        downloadProgressColor = context.getResources().getColor(R.color.an_programs_download_progress);
        // When this is null and no channel is bound yet, generateView leaves the row empty for a
        // list to bind later.
        channelId = getUIAttributeStringValue("channel_id", null);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_stream_view, null);
        // The holder keeps this component as its owner, reading its colours and setting its
        // channel field on each bind.
        viewHolder = new ViewHolder(view, this);
        viewHolder.title.setTextColor(textColor);
        viewHolder.highlight.setBackgroundColor(accentColor);
        viewHolder.cardView.setCardBackgroundColor(backgroundColor);
        viewHolder.downloadProgress.setDownloadProgressColor(downloadProgressColor);

        // A flat list row drops the card elevation, corners and margins and uses a divider
        // instead; the last one has no divider.
        if (!cardLayout) {
            viewHolder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            viewHolder.cardView.setCardElevation(0);
            viewHolder.cardView.setRadius(0);
            ((RelativeLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        // A channel bound before the row is (re)built is shown at once, with no subscription.
        if (channel != null) {
            viewHolder.bind(channel);
        } else if (channelId != null) {
            // standing alone: the channel comes from the station's channels, and a tap opens its
            // page
            channelSubscription = ChannelsManager.getInstance().subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
                // The callback can run again whenever the station's channels are delivered,
                // rebinding the row each time.
                @Override
                public void call(List<Channel> channels) {
                    // Every channel with a matching id is bound in turn, so with duplicate ids the
                    // last one ends up shown.
                    for (Channel c : channels) {
                        if (c.getId().equals(channelId) && viewHolder != null) {
                            viewHolder.bind(c);
                        }
                    }
                }
            });
            // The tap listener is only attached in standalone mode; list rows get no tap handling
            // from this component.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel != null) {
                        // Reads the field at tap time, so it opens whichever channel was bound
                        // last.
                        openView(ProgramChannelView.createUIObject(ChannelView.this, channel.getId()));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Because the holder is created only in generateView, a second call returns the same row
     * instead of inflating a new one.
     */
    @Override
    public View getView() {
        // As in StreamView, the row is built once and returned without the component holder, so a
        // list can take it as an item view.
        return viewHolder == null ? generateView() : viewHolder.itemView;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public String getTitle() {
        // Null when the component has no title attribute.
        return getUIAttributeStringValue("title", null);
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Accent and background colours also repaint a row that is already built; the download colour,
     * card layout and last flag below are only stored and take effect if set before getView.
     */
    public ChannelView setAccentColor(int color) {
        this.accentColor = color;
        if (viewHolder != null) {
            viewHolder.highlight.setBackgroundColor(accentColor);
        }
        return this;
    }

    public ChannelView setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (viewHolder != null) {
            viewHolder.cardView.setCardBackgroundColor(backgroundColor);
        }
        return this;
    }

    public ChannelView setDownloadProgressColor(int downloadProgressColor) {
        this.downloadProgressColor = downloadProgressColor;
        return this;
    }

    public ChannelView setCardLayout(boolean cardLayout) {
        this.cardLayout = cardLayout;
        return this;
    }

    public ChannelView setIsLast(boolean isLast) {
        this.isLast = isLast;
        return this;
    }

    @Override
    public void clean() {
        super.clean();
        // Cancelling the subscription stops later deliveries from rebinding a cleaned row.
        if (channelSubscription != null) {
            channelSubscription.unsubscribe();
            channelSubscription = null;
        }
        if (viewHolder != null) {
            // The holder reference is kept, so a later getView returns the same, emptied row.
            viewHolder.clean();
        }
    }

    /**
     * Holds the row's views once looked up, and rebinds them for each channel when a list recycles
     * the row.
     */
    public static class ViewHolder extends BindableViewHolder {
        private ChannelView channelView;
        //views
        private CardView cardView;
        private ImageView icon;
        private TextView title;
        private ImageView moreBtn;
        private View highlight;
        private TextView liveText;
        private View playIcon;
        private LinearLayout streamInfo;
        private View divider;
        private ProgressView downloadProgress;
        /**
         * Title size in pixels as laid out, restored for channels with streams after a channel
         * without streams switched it to 18dp.
         */
        private float defaultTitleSize;

        public ViewHolder(View itemView, ChannelView channelView) {
            super(itemView);
            this.channelView = channelView;
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.icon = (ImageView) itemView.findViewById(R.id.stream_icon);
            this.title = (TextView) itemView.findViewById(R.id.stream_title);
            this.playIcon = itemView.findViewById(R.id.play_icon);
            this.moreBtn = (ImageView) itemView.findViewById(R.id.more_btn);
            this.highlight = itemView.findViewById(R.id.highlight);
            this.streamInfo = (LinearLayout) itemView.findViewById(R.id.stream_info);
            this.liveText = (TextView) itemView.findViewById(R.id.live_text);
            this.divider = itemView.findViewById(R.id.divider);
            this.downloadProgress = (ProgressView) itemView.findViewById(R.id.download_progress);
            this.defaultTitleSize = title.getTextSize();

            // a channel row has no play button, menu, live label or download
            playIcon.setVisibility(View.GONE);
            // Invisible rather than gone for the highlight keeps its space in the layout.
            moreBtn.setVisibility(View.GONE);
            liveText.setVisibility(View.GONE);
            highlight.setVisibility(View.INVISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }

        public ChannelView getChannelView() {
            return channelView;
        }

        @Override
        public void bind(Object entryElement) {
            // Other entries are ignored and the row keeps what it showed before.
            if (entryElement instanceof Channel) {
                setChannel((Channel) entryElement);
            }
        }

        /**
         * The channel needs at least one stream: the tag and time come from the first.
         */
        private void setChannel(Channel channel) {
            // Writing the owner's field is what lets the standalone tap open this channel.
            channelView.channel = channel;
            // recycled rows drop the texts of their previous channel
            streamInfo.removeAllViews();
            // The name is shown even for a channel without streams.
            title.setText(channel.getName());

            String image = channel.getImage();
            if (!StringUtil.isStringEmpty(image)) {
                StreamListUtility.setRoundImage(image, icon);
            } else {
                StreamListUtility.setRoundImage(R.drawable.an_channel_default, icon);
            }

            // A channel with a null or empty stream list shows only its image and an 18dp title,
            // and gets no info texts.
            if (channel.getStreams() == null || channel.getStreams().isEmpty()) {
                streamInfo.setVisibility(View.GONE);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                return;
            }
            streamInfo.setVisibility(View.VISIBLE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);

            // The loop does not stop early: one live stream anywhere in the list makes the whole
            // channel count as live.
            boolean isLive = false;
            for (Stream s : channel.getStreams()) {
                if (s.getLive()) {
                    isLive = true;
                }
            }

            // the count of streams, podcasts or videos, after a headphones or video icon
            TextView mainTag = new TextView(channelView.getContext());
            // The text colour is set after the style so that it overrides any colour from the
            // style.
            mainTag.setTextAppearance(channelView.getContext(), R.style.an_stream_info);
            mainTag.setCompoundDrawablePadding(10);
            mainTag.setTextColor(channelView.textColor);
            int countText;
            int iconRes;
            // The media type comes from the first stream only: audio first with no live stream
            // gives the podcasts count, video first with a live stream gives the streams count.
            if (Util.isAudio(channel.getStreams().get(0))) {
                countText = isLive ? R.string.an_streams_count : R.string.an_podcasts_count;
                iconRes = R.drawable.an_ic_stream_headphones;
            } else {
                countText = isLive ? R.string.an_streams_count : R.string.an_videos_count;
                iconRes = R.drawable.an_ic_stream_video;
            }
            // The "%@" marker is replaced with the number of streams, so a channel of 3 streams
            // shows its count text with "3" in that place.
            mainTag.setText(StringsManager.getInstance().getString(countText).replace("%@", channel.getStreams().size() + ""));
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same icon resource.
            Drawable drawable = channelView.getContext().getResources().getDrawable(iconRes).mutate();
            drawable.setColorFilter(Util.getColorWithOpacity(channelView.textColor, 80), PorterDuff.Mode.SRC_ATOP);
            mainTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            streamInfo.addView(mainTag);

            // recorded channels also tell how long ago their first stream came out
            if (!isLive) {
                // The separator and the time are added only for channels with no live stream.
                TextView separator = new TextView(channelView.getContext());
                separator.setText("•");
                separator.setTextSize(26);
                separator.setGravity(Gravity.CENTER_HORIZONTAL);
                separator.setTextAppearance(channelView.getContext(), R.style.an_stream_info);
                separator.setTextColor(channelView.textColor);
                // The separator gets a fixed width of 36 pixels and its content height.
                streamInfo.addView(separator, new LinearLayout.LayoutParams(36, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView updateTime = new TextView(channelView.getContext());
                updateTime.setTextAppearance(channelView.getContext(), R.style.an_stream_info_highlight);
                updateTime.setTextColor(channelView.accentColor);
                // The age is taken from the first stream's creation time, matching the stream that
                // chose the media type.
                updateTime.setText(DateUtil.getTimeAgo(channel.getStreams().get(0).getCreationTime()));
                streamInfo.addView(updateTime);
            }
        }

        /**
         * Resets the row for another channel.
         */
        public void clean() {
            // Clearing the info views here and again at the start of setChannel means a recycled
            // row never shows two channels' tags.
            title.setText(null);
            streamInfo.removeAllViews();
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Collects the row's colours and layout flags with resource defaults, then builds a component
     * and returns its row holder.
     */
    public static final class Builder {
        private AppCompatActivity context;
        private int accentColor;
        private int backgroundColor;
        private int downloadProgressColor;
        private boolean cardLayout;
        private boolean last;

        public Builder(AppCompatActivity context) {
            this.context = context;
            this.backgroundColor = context.getResources().getColor(R.color.an_stream_bg_color);
            this.accentColor = context.getResources().getColor(R.color.an_accent_background);
            this.downloadProgressColor = context.getResources().getColor(R.color.an_programs_download_progress);
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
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

        public Builder setCardLayout(boolean cardLayout) {
            this.cardLayout = cardLayout;
            return this;
        }

        public Builder setIsLast(boolean last) {
            this.last = last;
            return this;
        }

        /**
         * The row as a holder for a RecyclerView, to be bound to a channel.
         */
        public RecyclerView.ViewHolder asViewHolder() {
            // The component is created without params, private params, parent or fragment manager,
            // so it has no channel_id and stays a plain list row.
            ChannelView channelView = (ChannelView) UIComponentFactory.getUIComponent(TYPENAME, null, null, context, null, null);
            // set before getView, which builds the row with them
            channelView
                    .setAccentColor(accentColor)
                    .setBackgroundColor(backgroundColor)
                    .setDownloadProgressColor(downloadProgressColor)
                    .setCardLayout(cardLayout)
                    .setIsLast(last);
            // The return value is not needed: building the view is what creates the holder with
            // the colours and flags just set.
            channelView.getView();
            // The holder keeps a reference to its ChannelView, which stays alive as long as the
            // list keeps the holder.
            return channelView.viewHolder;
        }
    }
}
