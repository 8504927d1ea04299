/*
 * Feeds a RecyclerView from a mixed list of Channel and Stream objects, giving each row either a
 * StreamView or a ChannelView holder. getItemViewType uses the stream layout for a Stream or for a
 * Channel with exactly one stream, and the channel layout for any other Channel; onBindViewHolder
 * repeats that test to find the stream a row plays. Tapping a stream row plays or pauses it
 * through PlayerManager, judged from the player's last event, and then logs an analytics entry.
 * Tapping a channel row logs a screen view and posts a ChannelEvent on ProgramsListBus. Instances
 * come only from Builder, and holders are cleaned when recycled.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

public class NewChannelsAndStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = NewChannelsAndStreamAdapter.class.getSimpleName();

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int VIEW_STREAM = 100;
    private static final int VIEW_CHANNEL = 101;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The caller's list reference is kept as is, not copied; elements are expected to be Channel
     * or Stream, and a null list counts as empty.
     */
    private List<Object> items;
    private LayoutInflater inflator;
    private int backgroundColor;
    private int textColor;
    private int accentColor;
    private RecyclerView recyclerView;
    private int downloadProgressColor;
    private boolean showDate;
    private int channelContentPadding;
    private String channelTarget;
    private boolean highlight;
    private boolean cardLayout;

    /**
     * Takes a raw List because Builder passes a List<Channel>, while binding also accepts Stream
     * elements.
     */
    private NewChannelsAndStreamAdapter(Context context, RecyclerView recycleView, List channels, int backgroundColor, int textColor, int accentColor, boolean showDate, int downloadProgressColor, int channelContentPadding, String channelTarget, boolean cardLayout, boolean highlight) {
        this.inflator = LayoutInflater.from(context);
        this.items = channels;
        this.recyclerView = recycleView;
        this.textColor = textColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.downloadProgressColor = downloadProgressColor;
        this.showDate = showDate;
        this.channelContentPadding = channelContentPadding;
        this.channelTarget = channelTarget;
        this.highlight = highlight;
        this.cardLayout = cardLayout;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEW_CHANNEL:
                // The parent's context is cast to AppCompatActivity, so the RecyclerView must live
                // in one; both row kinds get the same colours and card flag, and every row is
                // built with setIsLast(false).
                ChannelView.Builder channelBuilder = new ChannelView.Builder((AppCompatActivity) parent.getContext())
                        .setAccentColor(accentColor)
                        .setBackGroundColor(backgroundColor)
                        .setDownloadProgressColor(downloadProgressColor)
                        .setCardLayout(cardLayout)
                        .setIsLast(false);

                holder = channelBuilder.asViewHolder();
                break;

            case VIEW_STREAM:
                StreamView.Builder streamBuilder = new StreamView.Builder((AppCompatActivity) parent.getContext())
                        .setAccentColor(accentColor)
                        .setBackGroundColor(backgroundColor)
                        .setDownloadProgressColor(downloadProgressColor)
                        .setCardLayout(cardLayout)
                        .setIsLast(false);

                holder = streamBuilder.asViewHolder();
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The holder class follows the view type, so a stream holder may be bound to either a
        // one-stream Channel or a bare Stream.
        if (holder instanceof StreamView.ViewHolder) {

            Stream s = null;
            // Same rule as getItemViewType: a Channel with exactly one stream is shown as that
            // stream.
            if (items.get(position) instanceof Channel && ((Channel) items.get(position)).getStreams().size() == 1) {
                s = ((Channel) items.get(position)).getStreams().get(0);
            } else if (items.get(position) instanceof Stream) {
                s = (Stream) items.get(position);
            }

            // Live streams are marked highlighted before bind runs.
            if (s != null && s.getLive()) {
                ((StreamView.ViewHolder) holder).getStreamView().setHighlight(true);
            }

            ((StreamView.ViewHolder) holder).bind(items.get(position));

            // Copied into a final local so the anonymous click listener can capture it.
            final Stream finalStream = s;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EntryEvent lastEvent = PlayerManager.getInstance().getLastEvent();


                    // Pauses only when the player's last event is for this same stream id and in
                    // STARTED state; for example, with stream A started, tapping A pauses it,
                    // while tapping B plays B. The null checks cover no event yet or an event
                    // without an entry.
                    if (lastEvent != null && lastEvent.getEntry() != null && lastEvent.getEntry().getId().equals(finalStream.getId()) && lastEvent.getState() == EntryEvent.State.STARTED) {
                        PlayerManager.getInstance().pause(finalStream);
                    } else {
                        PlayerManager.getInstance().play(finalStream);
                    }

                    // Logged after either play or pause, with the station looked up by the
                    // stream's channel id.
                    AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(finalStream.getChannel().getId()), finalStream, AnalyticsManager.StreamAction.entry, AnalyticsManager.StreamActionScreen.list);
                }
            });

        } else if (holder instanceof ChannelView.ViewHolder) {

            ((ChannelView.ViewHolder) holder).bind(items.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The channel is read from the holder's view at click time, so it is whatever
                    // that holder last bound.
                    Channel channel = ((ChannelView.ViewHolder) holder).getChannelView().getChannel();

                    AnalyticsManager.getInstance().trackProgramsListChannelScreenView(channel);
                    // The event carries channelTarget from the Builder together with the tapped
                    // channel.
                    ProgramsListBus.getInstance().post(new ProgramsListBus.ChannelEvent(channelTarget, channel));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        Object generic = items.get(position);
        if (generic instanceof Channel) {
            Channel channel = (Channel) generic;
            // For example, a channel with 1 stream gets VIEW_STREAM, while one with 0 or 3 streams
            // gets VIEW_CHANNEL.
            viewType = channel.getStreams().size() == 1 ? VIEW_STREAM : VIEW_CHANNEL;
        } else if (generic instanceof Stream) {
            viewType = VIEW_STREAM;
        } else {
            // Any other element falls back to the base adapter's default type, 0.
            viewType = super.getItemViewType(position);
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Dispatches clean by holder class; holders of other classes are left untouched.
     */
    private void cleanHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof StreamView.ViewHolder) {
            ((StreamView.ViewHolder) holder).clean();
        } else if (holder instanceof ChannelView.ViewHolder) {
            ((ChannelView.ViewHolder) holder).clean();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Runs each time RecyclerView recycles a holder, after the base call, so a reused holder
        // starts from a cleaned view.
        cleanHolder(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Fluent setup: every setter stores one value and returns this, and any value left unset keeps
     * its Java default of 0, false or null when build is called.
     */
    public static final class Builder {

        private Context context;
        private int backgroundColor;
        private int textColor;
        private int accentColor;
        private boolean showDate;
        private List<Channel> channels;
        private RecyclerView recyclerView;
        private int downloadProgressColor;
        private int channelContentPadding;
        private boolean highlight;
        private boolean cardLayout;
        private String channelTarget;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder withBackGroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder withDownloadProgressColor(int color) {
            this.downloadProgressColor = color;
            return this;
        }

        public Builder withAccentColor(int color) {
            this.accentColor = color;
            return this;
        }

        public Builder withShowDate(boolean showDate) {
            this.showDate = showDate;
            return this;
        }

        public Builder withChannelContentPadding(int channelContentPadding) {
            this.channelContentPadding = channelContentPadding;
            return this;
        }

        public Builder withRecycleView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * Stored by reference, so each adapter built from this Builder shares the same list.
         */
        public Builder withChannels(List<Channel> channels) {
            this.channels = channels;
            return this;
        }

        public Builder withChannelTarget(String target) {
            this.channelTarget = target;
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
         * Argument order must match the constructor, where cardLayout comes before highlight.
         */
        public NewChannelsAndStreamAdapter build() {
            return new NewChannelsAndStreamAdapter(context, recyclerView, channels, backgroundColor, textColor, accentColor, showDate, downloadProgressColor, channelContentPadding, channelTarget, cardLayout, highlight);
        }
    }
}
