/*
 * Backs a RecyclerView list that mixes section titles, a channel header and stream cards, picking
 * a holder by the class of each item. The view type is the layout resource id itself, so
 * onCreateViewHolder inflates it directly and chooses the matching holder. Stream cards read
 * playback state from PlayerManager when bound and then follow it through subscriptions to entry,
 * progress and recording events, while the channel header follows the list of subscribed topics.
 * Those subscriptions live on the holders and are released by their clean() methods, which the
 * adapter calls when a holder is recycled. Both the card and the header expand a description by
 * animating its layout height between zero and a height measured with StaticLayout, turning an
 * arrow icon through up to 180 degrees.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.RecordingStatus;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.ProgressEvent;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.ui.utils.EllipsizedTextView;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;
import com.tapjoy.TapjoyConnectCore;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Provides cards for streams on the streams screen
 */
public class ProgramChannelItemAdapter extends RecyclerView.Adapter {
    /**
     * Tag for the log lines written when an incomplete event or a null topics list arrives.
     */
    private static final String TAG = ProgramChannelItemAdapter.class.getSimpleName();

    /**
     * The constructor stores the caller's list reference, so the caller's later changes to it show
     * here once the adapter is notified.
     */
    private List<ProgramChannelItem> itemList;
    /**
     * One main-looper handler shared by every stream card, used to move progress updates onto the
     * UI thread.
     */
    private Handler uiHandler;
    /**
     * Passed to each stream card's download indicator.
     */
    private FragmentManager fragmentManager;

    public ProgramChannelItemAdapter(List<ProgramChannelItem> streams, FragmentManager fragmentManager) {
        // Bound to the main looper whatever thread builds the adapter, so posts through it always
        // run on the UI thread.
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.itemList = streams;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemViewType(int position) {
        // Items are matched by class, and a position holding none of the three classes falls
        // through to the default view type.
        Object item = itemList.get(position);
        if (item instanceof HeaderItem) {
            // Returning the layout id as the view type lets onCreateViewHolder inflate it with no
            // separate mapping table.
            return R.layout.an_program_channel_item_header;
        } else if (item instanceof StreamItem) {
            return R.layout.an_program_channel_item_card;
        } else if (item instanceof ProgramChannelHeader) {
            return R.layout.an_program_channel_view_header;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = layoutInflater.inflate(viewType, parent, false);
        if (viewType == R.layout.an_program_channel_item_card) {
            return new StreamItemHolder(view, uiHandler, fragmentManager);

        } else if (viewType == R.layout.an_program_channel_item_header) {
            return new HeaderItemHolder(view);

        } else if (viewType == R.layout.an_program_channel_view_header) {
            return new ChannelHeaderHolder(view);
        }

        // Reached only for a view type that is none of the three layouts above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on the holder having been created for this position's view type, so
        // the holder class always pairs with the item class chosen in getItemViewType.
        Object item = itemList.get(position);
        if (holder instanceof StreamItemHolder) {
            ((StreamItemHolder) holder).bind((StreamItem) item);
        }
        if (holder instanceof HeaderItemHolder) {
            ((HeaderItemHolder) holder).bind((HeaderItem) item);
        }
        if (holder instanceof ChannelHeaderHolder) {
            ((ChannelHeaderHolder) holder).bind((ProgramChannelHeader) item);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only stream cards and channel headers hold subscriptions; unsubscribing here keeps
        // callbacks from a recycled holder off views that will be bound to another item.
        super.onViewRecycled(holder);
        if (holder instanceof StreamItemHolder) {
            ((StreamItemHolder) holder).clean();
        } else if (holder instanceof ChannelHeaderHolder) {
            ((ChannelHeaderHolder) holder).clean();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list.
        return itemList.size();
    }


    /**
     * Card for one stream: name, description that can expand, image for video streams, info
     * labels, play state, progress bar and download indicator.
     */
    public class StreamItemHolder extends RecyclerView.ViewHolder {

        private ImageView itemImg;
        private TextView itemName;
        private TextView itemDescription;
        private ProgressBar seekBar;
        private DownloadIndicator downloadIndicator;
        private PlayButton playBtn;

        private ViewGroup expandItem;
        private ImageView expandItemIcon;
        private LinearLayout streamInfo;

        /**
         * The three subscriptions are created in each bind and dropped in clean().
         */
        private Subscription progressSubscription;
        private Subscription playerSubscription;
        private Subscription recordingSubscription;
        private Handler uiHandler;
        /**
         * The running expand or collapse animation, kept so a new click can cancel it.
         */
        private ValueAnimator animator;

        /**
         * True while the description is open; flipped after each click on the expand control.
         */
        private boolean expanded;
        /**
         * Full pixel height of the open description, or -1 when it has not been measured since the
         * last bind.
         */
        int descriptionHeight;

        public StreamItemHolder(View itemView, Handler uiHandler, FragmentManager fragmentManager) {
            super(itemView);
            this.uiHandler = uiHandler;
            this.playBtn = (PlayButton) itemView.findViewById(R.id.play_btn);
            this.itemName = (TextView) itemView.findViewById(R.id.item_name);
            this.downloadIndicator = (DownloadIndicator) itemView.findViewById(R.id.download_indicator);
            this.itemDescription = (TextView) itemView.findViewById(R.id.item_description);
            this.itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            this.streamInfo = (LinearLayout) itemView.findViewById(R.id.stream_info);
            this.expandItem = (ViewGroup) itemView.findViewById(R.id.an_expand_item);
            this.expandItemIcon = (ImageView) itemView.findViewById(R.id.an_expand_item_icon);
            this.seekBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // The fragment manager is given to the indicator once, when the holder is built.
            this.downloadIndicator.setFragmentManager(fragmentManager);
        }

        /**
         * Unsubscribes each live subscription and nulls it, so calling clean() twice does nothing
         * more.
         */
        public void clean() {
            if (progressSubscription != null) {
                progressSubscription.unsubscribe();
                progressSubscription = null;
            }
            if (playerSubscription != null) {
                playerSubscription.unsubscribe();
                playerSubscription = null;
            }
            if (recordingSubscription != null) {
                recordingSubscription.unsubscribe();
                recordingSubscription = null;
            }
        }

        /**
         * Fills every view from the stream, resets the expand state, sets the initial play state
         * and progress, then opens the three subscriptions that keep the card current.
         */
        public void bind(StreamItem item) {
            final Stream stream = item.getStream();

            itemDescription.setText(stream.getDescription());
            // Marks the height as unmeasured and collapses the description to zero height, so a
            // holder reused from an open card starts closed.
            descriptionHeight = -1;
            itemDescription.getLayoutParams().height = 0;
            itemName.setText(stream.getName());

            // The image shows only for video streams, and the load is skipped when the image
            // string is empty.
            if (ProgramsUtils.isVideoStream(stream)) {
                itemImg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(stream.getImage()))
                    GlideManager.getGlide(itemImg.getContext(), stream.getImage()).into(itemImg);
            } else {
                itemImg.setVisibility(View.GONE);
            }

            /** Clean the linear layout so the labels and duration do not persist */
            streamInfo.removeAllViews();

            /** Only one of the LIVE/NEW labels appears,
             *  LIVE has priority over NEW */
            if (stream.getLive()) {
                // Labels are built in code with the context from a static getContext() call and
                // styled through setTextAppearance.
                TextView live = new TextView(TapjoyConnectCore.getContext());
                live.setTextAppearance(TapjoyConnectCore.getContext(), R.style.an_stream_info_highlight);
                live.setText(StringsManager.getInstance().getString(R.string.an_live).toUpperCase());
                live.setTextColor(Color.RED);
                streamInfo.addView(live);
            } else if (RecordingsManager.getInstance().isNew(stream)) {
                TextView newLbl = new TextView(TapjoyConnectCore.getContext());
                newLbl.setTextAppearance(TapjoyConnectCore.getContext(), R.style.an_stream_info_highlight);
                newLbl.setText(StringsManager.getInstance().getString(R.string.an_new).toUpperCase());
                newLbl.setTextColor(Color.RED);
                streamInfo.addView(newLbl);
            }

            // Live streams show only their LIVE label; others add the time since creation and the
            // formatted duration.
            if (!stream.getLive()) {
                TextView date = new TextView(TapjoyConnectCore.getContext());
                date.setTextAppearance(TapjoyConnectCore.getContext(), R.style.an_stream_info);
                date.setText(DateUtil.getTimeAgo(stream.getCreationTime()));
                streamInfo.addView(date);

                TextView duration = new TextView(TapjoyConnectCore.getContext());
                duration.setTextAppearance(TapjoyConnectCore.getContext(), R.style.an_stream_info);
                duration.setText(TimeUtil.formatTime(stream.getDuration().longValue()));
                streamInfo.addView(duration);
            }

            // Puts a bullet between each pair of labels. With [NEW, date, duration]: i=0 inserts
            // at 1 giving [NEW, •, date, duration], the inner i++ and the loop step move i to 2,
            // which inserts at 3 giving [NEW, •, date, •, duration]; i reaches 4, equal to
            // count-1, and the loop ends.
            if (streamInfo.getChildCount() > 1) {
                for (int i = 0; i < streamInfo.getChildCount() - 1; i++) {
                    View childAt = streamInfo.getChildAt(i);
                    if (childAt instanceof TextView) {
                        TextView bullet = new TextView(TapjoyConnectCore.getContext());
                        bullet.setText("\u2022");
                        bullet.setTextSize(26f);
                        bullet.setGravity(1);
                        bullet.setTextAppearance(TapjoyConnectCore.getContext(), R.style.an_stream_info);
                        streamInfo.addView(bullet, i + 1, new LinearLayout.LayoutParams(36, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Skips the bullet just inserted so it is not treated as a label needing
                        // its own bullet.
                        i++;
                    }
                }
            }

            // The expand control appears only when the description has text; a null stream or
            // empty description hides it.
            if(isContentAvailable(stream)) {
                expandItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time against the same stream captured by this
                        // bind.
                        if(isContentAvailable(stream)) {
                            // Passes the state from before the click, then flips it, so
                            // loadAnimation opens a closed description and closes an open one.
                            loadAnimation(expanded);
                            expanded = !expanded;
                        }
                    }
                });
                // Arrow and flag are reset because the holder may still hold the open state of an
                // earlier stream.
                expandItemIcon.setRotation(0);
                expanded = false;
                expandItem.setVisibility(View.VISIBLE);
            }
            else {
                expandItem.setVisibility(View.GONE);
            }

            // set the initial state, if the stream is playing update visuals
            seekBar.setMax(stream.getDuration().intValue());
            // The bar's maximum is the stream duration; a stream the player is playing or has
            // paused takes the player's last progress, any other takes its own stored progress.
            // With a maximum of 600 and progress 150 the bar is a quarter full.
            if (PlayerManager.getInstance().isStreamPlaying(stream.getId())) {
                playBtn.setState(PlayButton.State.PLAYING);
                seekBar.setProgress(
                        PlayerManager.getInstance().getLastProgress()
                );
            } else if (PlayerManager.getInstance().isStreamPaused(stream.getId())) {
                playBtn.setState(PlayButton.State.PAUSED);
                seekBar.setProgress(
                        PlayerManager.getInstance().getLastProgress()
                );
            } else {
                playBtn.setState(PlayButton.State.PAUSED);
                seekBar.setProgress(
                        PlayerManager.getInstance().getLastProgress(item.getStream())
                );
            }

            // A tap anywhere on the card pauses this stream if it is playing and otherwise plays
            // it, which covers both paused and idle streams.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PlayerManager.getInstance().isStreamPlaying(stream.getId())) {
                        PlayerManager.getInstance().pause(stream);
                    } else {
                        PlayerManager.getInstance().play(stream);
                    }
                }
            });

            // Keeps the play button in step with player entry events after the initial state set
            // above.
            playerSubscription = PlayerManager.getInstance().subscribeToEntryEvents(
                    new Action1<EntryEvent>() {
                        @Override
                        public void call(EntryEvent entryEvent) {
                            // Events missing the entry or its id are logged and ignored, leaving
                            // the button unchanged.
                            if (entryEvent == null ||
                                    entryEvent.getEntry() == null ||
                                    entryEvent.getEntry().getId() == null) {
                                Log.e(TAG, "Receive incomplete entry event....");
                                return;
                            }
                            // Ids are compared ignoring case.
                            if (entryEvent.getEntry()
                                    .getId()
                                    .equalsIgnoreCase(stream.getId())) {
                                // STARTED shows playing, PREPARING shows loading, and every other
                                // state shows paused.
                                if (entryEvent.getState() == EntryEvent.State.STARTED) {
                                    playBtn.setState(PlayButton.State.PLAYING);
                                } else if (entryEvent.getState() == EntryEvent.State.PREPARING) {
                                    playBtn.setState(PlayButton.State.LOADING);
                                } else {
                                    playBtn.setState(PlayButton.State.PAUSED);
                                }
                            } else {
                                // An event for any other stream turns this card to paused, so a
                                // card that was playing falls back once a different stream's event
                                // arrives.
                                playBtn.setState(PlayButton.State.PAUSED);
                            }
                        }
                    }
            );

            // Moves the progress bar while the player reports progress for this stream.
            progressSubscription = PlayerManager.getInstance().subscribeToProgressEvent(
                    new Action1<ProgressEvent>() {
                        @Override
                        public void call(final ProgressEvent progressEvent) {
                            if (progressEvent == null || progressEvent.getEntry() == null) {
                                Log.e(TAG, "Progress event received incomplete....");
                                return;
                            }
                            // Progress for other streams is ignored.
                            if (stream.getId().equalsIgnoreCase(progressEvent.getEntry().getId())) {
                                // The update is posted to the main-looper handler, so the bar is
                                // changed on the UI thread whichever thread emits the event.
                                uiHandler.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       seekBar.setProgress(progressEvent.getProgress());
                                                   }
                                               }
                                );
                            }
                        }
                    }
            );

            // The download indicator is hidden for live streams, YouTube streams and streams with
            // download restricted; the rest get the stream to act on.
            if (stream.getLive() ||
                    stream.getType() == Stream.TypeEnum.YOUTUBE ||
                    StreamListUtility.isDownloadRestrictedForStream(stream)) {
                downloadIndicator.setVisibility(View.GONE);
            } else {
                downloadIndicator.setVisibility(View.VISIBLE);
                downloadIndicator.setStream(item.getStream());
            }

            // Each recording status reported for this stream is handed to the indicator, which
            // shows the matching state.
            recordingSubscription = RecordingsManager.getInstance().subscribe(stream,
                    new Action1<RecordingStatus>() {
                        @Override
                        public void call(RecordingStatus recordingStatus) {
                            downloadIndicator.setDownloadIndicatorState(recordingStatus);
                        }
                    }
            );
        }

        /**
         * True only for a non-null stream whose description is neither null nor empty.
         */
        private boolean isContentAvailable(Stream item) {
            return item !=null && !TextUtils.isEmpty(item.getDescription());
        }

        /**
         * The argument is the state before the click: true collapses from full height to zero,
         * false opens from zero to full height.
         */
        private void loadAnimation(final boolean expanded) {

            // Cancelling first stops two animators from writing the height at the same time when
            // clicks come quickly.
            if(animator != null) animator.cancel();

            // Measures once per bind by laying the text out at the view's measured width and
            // adding vertical padding. A layout 60 pixels high with 8 pixels padding top and
            // bottom gives 76, reused by later clicks until the next bind resets it to -1.
            if(descriptionHeight == -1) {
                StaticLayout staticLayout = new StaticLayout(itemDescription.getText().toString(), itemDescription.getPaint(), itemDescription.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, itemDescription.getLineSpacingMultiplier(), itemDescription.getLineSpacingExtra(), true);
                descriptionHeight = staticLayout.getHeight() + itemDescription.getPaddingTop() + itemDescription.getPaddingBottom();
            }
            // Chooses the direction from the argument; for the 76 example, opening runs 0 to 76
            // and closing runs 76 to 0.
            int initHeight = expanded ? descriptionHeight : 0;
            int finalHeight = expanded ? 0 : descriptionHeight;

            animator = ValueAnimator.ofInt(initHeight, finalHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated height into the layout params, and
                    // requestLayout makes the new height take effect.
                    itemDescription.getLayoutParams().height = (Integer) animation
                            .getAnimatedValue();
                    itemDescription.requestLayout();
                    float rotationAngle;
                    // The arrow follows the same fraction: opening turns it from 0 to 180 degrees,
                    // closing from 180 back to 0, so halfway through it sits at 90.
                    if(expanded) {
                        rotationAngle = 180*(1-animation.getAnimatedFraction());
                    }
                    else {
                        rotationAngle = 180*animation.getAnimatedFraction();
                    }
                    expandItemIcon.setRotation(rotationAngle);
                }
            });
            animator.start();
        }
    }

    /**
     * Section title whose whole item view is the TextView.
     */
    public class HeaderItemHolder extends RecyclerView.ViewHolder {
        private TextView titleHeader;

        public HeaderItemHolder(View itemView) {
            super(itemView);
            this.titleHeader = (TextView) itemView;
        }

        public void bind(HeaderItem item) {
            // The header value is shown upper-cased.
            titleHeader.setText(item.getValue().toUpperCase());
        }
    }

    /**
     * Header for a channel: round image, name, follow button and a description that can be
     * expanded when it runs past two lines.
     */
    public class ChannelHeaderHolder extends RecyclerView.ViewHolder {
        private TextView channelDescription;
        private EllipsizedTextView channelName;
        private ImageView channelImg;
        private ImageView expandImg;
        private Button channelFollow;
        /**
         * The running description animation, cancelled before a new one starts.
         */
        private ValueAnimator animator;

        /**
         * Subscription to the subscribed topics list, opened in each bind and dropped in clean().
         */
        private Subscription topicSubscription;
        private boolean expanded;
        /**
         * Tracks whether the button currently offers unfollow; set by the topics list and by
         * successful follow or unfollow calls.
         */
        private boolean channelFollowed = false;

        public ChannelHeaderHolder(View itemView) {
            super(itemView);
            this.channelName = (EllipsizedTextView) itemView.findViewById(R.id.channel_name);
            this.channelDescription = (TextView) itemView.findViewById(R.id.channel_description);
            this.channelImg = (ImageView) itemView.findViewById(R.id.channel_img);
            this.channelFollow = (Button) itemView.findViewById(R.id.channel_follow);
            this.expandImg = (ImageView) itemView.findViewById(R.id.channel_expand);
        }

        /**
         * Sets name and image, shows the arrow only when there is a description, wires the follow
         * button, and defers the expand setup until the description has been laid out.
         */
        public void bind(ProgramChannelHeader programChannelHeader) {
            final Channel channel = programChannelHeader.getChannel();

            channelName.setText(channel.getName());
            // A channel with no image gets the default drawable, also drawn round.
            if (channel.getImage() == null) {
                StreamListUtility.setRoundImage(R.drawable.an_channel_default, channelImg);
            } else {
                StreamListUtility.setRoundImage(channel.getImage(), channelImg);
            }

            // With no description the arrow becomes INVISIBLE, which keeps its space in the
            // layout, instead of GONE.
            if(channel != null && !TextUtils.isEmpty(channel.getDescription())) {
                expandImg.setVisibility(View.VISIBLE);
                channelDescription.setText(channel.getDescription());
            }
            else {
                expandImg.setVisibility(View.INVISIBLE);
            }
            loadFollowLogic(channel.getId());
            // Runs after layout, so the description has its measured width.
            channelDescription.post(new Runnable() {
                @Override
                public void run() {
                    loadExpandLogic();
                }
            });
        }

        /**
         * Shows the follow label at first, then switches the button to unfollow if the channel's
         * id shows up in the subscribed topics.
         */
        private void loadFollowLogic(final String channelId) {
            channelFollow.setText(StringsManager.getInstance().getString(R.string.an_follow));


            // The topics change on the thread that stored them, so they are brought to the main
            // thread before the button is touched.
            topicSubscription = TopicsManager.getInstance().getSubscribedTopics()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> topics) {
                            // A null topics list is logged and ignored, leaving the button as it
                            // was.
                            if (topics == null) {
                                Log.e(TAG, "Received topics null");
                                return;
                            }

                            // Only a match changes the button; a list without this id leaves it in
                            // whatever state it already has.
                            if (topics.contains(channelId)) {
                                channelFollow.setBackgroundResource(R.drawable.an_program_channel_followed_btn);
                                channelFollowed = true;
                                channelFollow.setTextColor(Color.BLACK);
                                channelFollow.setText(StringsManager.getInstance().getString(R.string.an_unfollow));
                            }
                        }
                    });

            // The tap chooses unfollow or follow from channelFollowed; the flag and look change
            // only when the request reports success.
            channelFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channelFollowed) {
                        unFollowChannel(channelId);
                    } else {
                        followChannel(channelId);
                    }
                }
            });
        }

        /**
         * Lays the description out at its measured width to count lines. Text that wraps to three
         * or more lines gets expand listeners on both the arrow and the text; one or two lines, or
         * empty text, hides both.
         */
        private void loadExpandLogic () {
            StaticLayout staticLayout = new StaticLayout(channelDescription.getText().toString(), channelDescription.getPaint(), channelDescription.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, channelDescription.getLineSpacingMultiplier(), channelDescription.getLineSpacingExtra(), true);
            if(channelDescription.getText().toString().length() > 0 && staticLayout.getLineCount() > 2) {
                expandImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAnimation(expanded);
                        expanded = !expanded;
                    }
                });
                channelDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAnimation(expanded);
                        expanded = !expanded;
                    }
                });
            }
            else {
                // Short descriptions are hidden entirely instead of shown in full.
                channelDescription.setVisibility(View.GONE);
                expandImg.setVisibility(View.GONE);
            }
        }

        /**
         * Drops the topics subscription so a recycled header stops changing its button.
         */
        public void clean() {
            if (topicSubscription != null) {
                topicSubscription.unsubscribe();
                topicSubscription = null;
            }
        }

        /**
         * Asks the topics manager to unsubscribe from the channel; on a true result the button
         * goes back to the white-text follow look and the flag clears.
         */
        private void unFollowChannel(final String channelId) {
            TopicsManager.getInstance().unsubscribe(channelId, new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    Log.d(TAG, "unregistered for channel " + channelId + " " + aBoolean);
                    if (aBoolean) {
                        channelFollowed = false;
                        channelFollow.setTextColor(Color.WHITE);
                        channelFollow.setBackgroundResource(R.drawable.an_program_channel_follow_btn);
                        channelFollow.setText(StringsManager.getInstance().getString(R.string.an_follow));
                    }
                }
            });
        }

        /**
         * Asks the topics manager to subscribe to the channel; on a true result the button takes
         * the black-text unfollow look and the flag is set.
         */
        private void followChannel(final String channelId) {
            TopicsManager.getInstance().subscribe(channelId, new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    Log.d(TAG, "registered for channel " + channelId + " " + aBoolean);
                    if (aBoolean) {
                        channelFollowed = true;
                        channelFollow.setTextColor(Color.BLACK);
                        channelFollow.setBackgroundResource(R.drawable.an_program_channel_followed_btn);
                        channelFollow.setText(StringsManager.getInstance().getString(R.string.an_unfollow));
                    }
                }
            });
        }

        /**
         * Same height animation as the stream card, but the full height is measured again on every
         * call instead of cached.
         */
        private void loadAnimation(final boolean expanded) {

            if(animator != null) animator.cancel();

            StaticLayout staticLayout = new StaticLayout(channelDescription.getText().toString(), channelDescription.getPaint(), channelDescription.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, channelDescription.getLineSpacingMultiplier(), channelDescription.getLineSpacingExtra(), true);
            int descriptionHeight = staticLayout.getHeight() + channelDescription.getPaddingTop() + channelDescription.getPaddingBottom();
            // The argument is the state before the click: false opens from zero to the measured
            // height, true closes from that height to zero.
            int initHeight = !expanded ? 0 : descriptionHeight;
            int finalHeight  = !expanded ? descriptionHeight : 0;

            animator = ValueAnimator.ofInt(initHeight, finalHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the height and asks for layout so the change shows at
                    // once.
                    channelDescription.getLayoutParams().height = (Integer) animation
                            .getAnimatedValue();
                    channelDescription.requestLayout();
                    float rotationAngle;
                    // The arrow turns from 0 to 180 degrees while opening and back from 180 to 0
                    // while closing.
                    if(expanded) {
                        rotationAngle = 180*(1-animation.getAnimatedFraction());
                    }
                    else {
                        rotationAngle = 180*animation.getAnimatedFraction();
                    }
                    expandImg.setRotation(rotationAngle);
                }
            });
            animator.start();
        }
    }

}
