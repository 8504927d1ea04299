/*
 * Renders one channel row in the expandable programs list and reacts to taps and player events. A
 * channel with exactly one stream is shown as that stream, with share, download, live and video
 * controls, and a tap plays or pauses it; any other channel shows an expand arrow, and a tap
 * expands or collapses its streams. bind() first releases the previous subscriptions through
 * clean() and ends by subscribing again, so a recycled holder only listens for its current
 * channel. Player events come from PlayerManager and are posted to the UI handler before the play
 * indicator changes.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.ImageUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import rx.Subscription;
import rx.functions.Action1;

public class ChannelViewHolder extends ParentViewHolder {
	private static final String TAG = ChannelViewHolder.class.getSimpleName();
	private TextView channelName;
	private View playAnimationHolder;
	private PlayAnimationView playAnimationView;
	private ImageView entryImage;
	private ImageView expandImage;
	private TextView description;
	private View view;
	private int backgroundColor;
	private int downloadProgressColor;
	private boolean showDate;
	private int accentColor;
	/**
	 * Player-event subscription made by subscribe() and released by clean().
	 */
	private Subscription subscription;
	/**
	 * Set only for single-stream rows, from the download logic, so clean() can stop download
	 * updates when the row is rebound or recycled.
	 */
	private Subscription downloadSubscription;
	private Channel channel;
	/**
	 * Handler that event callbacks are posted to before views are touched; the adapter passes one
	 * on the main looper.
	 */
	private Handler uiHander;
	private ImageView downloadImage;
	private ImageView shareImage;
	private ProgressView progress;
	private RecyclerView recyclerView;
	private TextView liveText;
	private ImageView videoIcon;
	private TextView durationText;
	private View channelLayout;
	/**
	 * Arrow angle for a collapsed row; ROTATED_POSITION is the angle for an expanded row.
	 */
	private static final float INITIAL_POSITION = 0.0f;
	private static final float ROTATED_POSITION = 180f;

	private ChannelsAndStreamAdapter adapter;

	/**
	 * Colours are applied once here because they stay the same across binds; description and
	 * duration use the text colour with opacity 60.
	 */
	public ChannelViewHolder(final View itemView, final Handler uiHander, RecyclerView recyclerView, ChannelsAndStreamAdapter adapter, int backgroundColor, int textColor, int accentColor, boolean showDate, int downloadProgressColor) {
		super(itemView);
		view = itemView;
		this.uiHander = uiHander;
		this.recyclerView = recyclerView;
		this.adapter = adapter;
		this.backgroundColor = backgroundColor;
		this.downloadProgressColor = downloadProgressColor;
		this.accentColor = accentColor;
		channelName = (TextView) itemView.findViewById(R.id.channel);
		playAnimationHolder = itemView.findViewById(R.id.play_animation_holder);
		// Tints the play indicator's background with the row background colour through SRC_ATOP.
		playAnimationHolder.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
		playAnimationView = (PlayAnimationView) itemView.findViewById(R.id.play_animation);
		playAnimationView.setColor(textColor);
		entryImage = (ImageView) itemView.findViewById(R.id.image);
		liveText = (TextView) itemView.findViewById(R.id.live);
		expandImage = (ImageView) itemView.findViewById(R.id.expand);
		description = (TextView) itemView.findViewById(R.id.description);
		downloadImage = (ImageView) itemView.findViewById(R.id.download);
		progress = (ProgressView) itemView.findViewById(R.id.download_progress);
		progress.setDownloadProgressColor(downloadProgressColor);
		shareImage = (ImageView) itemView.findViewById(R.id.share);
		videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
		durationText = (TextView) itemView.findViewById(R.id.duration);
		channelName.setTextColor(textColor);
		liveText.setTextColor(accentColor);
		// The live label is two strings joined with nothing between them.
		liveText.setText(StringsManager.getInstance().getString(R.string.point) + StringsManager.getInstance().getString(R.string.an_live));
		description.setTextColor(Util.getColorWithOpacity(textColor, 60));
		durationText.setTextColor(Util.getColorWithOpacity(textColor, 60));
		expandImage.setColorFilter(textColor);
		downloadImage.setColorFilter(textColor);
		shareImage.setColorFilter(textColor);
		channelLayout = itemView.findViewById(R.id.channel_layout);
		this.showDate = showDate;
	}

	public void bind(Channel newChannel, int position) {
		channel = newChannel;
		Log.d(TAG, "bindViewHolder " + channel.getName());
		// Runs before anything else because a recycled holder may still hold subscriptions for the
		// channel it showed before; subscribe() at the end attaches new ones.
		clean();
		channelName.setText(channel.getName());
		// A one-stream channel is shown as its stream. A channel with zero streams goes to the
		// else branch and shows an expand arrow like a multi-stream channel.
		if (channel.getStreams().size() == 1) {
			Stream entry = channel.getStreams().get(0);
			channelName.setText(entry.getName());
			if (RecordingsManager.getInstance().isNew(entry)) {
				channelName.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getNewIconWithColor(channelName.getContext(), accentColor), null, null, null);
			} else {
				channelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			expandImage.setVisibility(View.GONE);
			Util.setViewMarginLeft(channelName, R.dimen.an_padding_standard);
			shareImage.setVisibility(View.VISIBLE);
			// The channel layout is placed left of the rightmost visible control, and later
			// assignments win. A live video stream ends with videoIcon, a live audio stream with
			// liveText, and any other stream with downloadImage.
			View channelViewLeft = downloadImage;
			downloadImage.setVisibility(View.VISIBLE);
			if (entry.getLive()) {
				channelViewLeft = liveText;
				liveText.setVisibility(View.VISIBLE);
			} else {
				liveText.setVisibility(View.GONE);
			}
			if (Util.isVideo(entry)) {
				channelViewLeft = videoIcon;
				videoIcon.setVisibility(View.VISIBLE);
			} else {
				videoIcon.setVisibility(View.GONE);
			}
			Util.setViewLeftOf(channelLayout, channelViewLeft);
			StreamListUtility.setShareLogic(entry, shareImage);
			// The returned subscription is kept so clean() can unsubscribe it.
			downloadSubscription = StreamListUtility.setDownloadLogic(entry, downloadImage, progress, AnalyticsManager.StreamActionScreen.list);
			StreamListUtility.setDescriptionLogic(entry, description);
			StreamListUtility.setDurationLogic(entry, durationText, showDate);
			Util.setViewMarginLeft(channelName, R.dimen.an_padding_standard);
			StreamListUtility.setImageLogicWithDefaults(entry, entryImage);
		} else {
			channelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			expandImage.setVisibility(View.VISIBLE);
			Util.setViewLeftOf(channelLayout, expandImage);
			// Rotation is set directly from the expanded state so a recycled row never keeps the
			// arrow angle of the row it showed before.
			if (!isExpanded()) {
				expandImage.setRotation(INITIAL_POSITION);
			} else {
				expandImage.setRotation(ROTATED_POSITION);
			}
			downloadImage.setVisibility(View.GONE);
			shareImage.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			liveText.setVisibility(View.GONE);
			videoIcon.setVisibility(View.GONE);
			StreamListUtility.setDescriptionLogic(channel.getDescription(), description, isExpanded());
			durationText.setVisibility(View.GONE);
			Util.setViewMarginLeft(channelName, R.dimen.an_padding_standard);
			StreamListUtility.setImageLogic(channel.getImage(), entryImage, R.drawable.an_channel_default);
		}
		// Every bind hides and stops the play indicator; the next matching player event through
		// subscribe() sets it again.
		playAnimationHolder.setVisibility(View.GONE);
		playAnimationView.stop();
		// The library does not toggle on item clicks (see shouldItemViewClickToggleExpansion), so
		// this listener handles every tap on the row.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (channel.getStreams().size() > 1) {
					// The description is set for the state the row is about to enter, the inverse
					// of the current expanded flag.
					StreamListUtility.setDescriptionLogic(channel.getDescription(), description, isExpanded() ? false : true);
					if (isExpanded()) {
						Log.d(TAG, "collapse");
						collapseView();
					} else {
						Log.d(TAG, "expand");
						expandView();
					}
				} else {
					// A channel with zero streams reaches here with entry null, so the tap does
					// nothing.
					Stream entry = null;
					if (channel.getStreams().size() > 0) {
						entry = channel.getStreams().get(0);
					}
					if (entry != null) {
						EntryEvent event = PlayerManager.getInstance().getLastEvent();
						// Pauses only when the last player event is STARTED for a stream with this
						// same id. Any other case, such as a paused stream, another stream, or no
						// event yet, starts playback of this one.
						if (event != null && event.getEntry() != null && event.getEntry().getId() != null && event.getEntry().getId().equals(entry.getId()) && event.getState() == EntryEvent.State.STARTED) {
							PlayerManager.getInstance().pause(entry);
						} else {
							PlayerManager.getInstance().play(entry);
						}
						// The analytics event is recorded for play and for pause alike.
						AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(entry.getChannel().getId()), entry, AnalyticsManager.StreamAction.entry, AnalyticsManager.StreamActionScreen.list);
					}
				}
			}
		});
		subscribe();
	}

	/**
	 * Returning false stops the library from toggling on item clicks, leaving the click listener
	 * set in bind() in control.
	 */
	@Override
	public boolean shouldItemViewClickToggleExpansion() {
		return false;
	}

	/**
	 * The expanded flag picks the start angle, 180 or -180, and both animations end at 0. The
	 * arrow turns half a circle around its centre over 200 ms, in opposite directions for the two
	 * cases, and fill-after keeps the final frame applied.
	 */
	@Override
	public void onExpansionToggled(boolean expanded) {
		super.onExpansionToggled(expanded);
		Log.d(TAG, "exExpnasionToggled " + expanded);
		RotateAnimation rotateAnimation;
		if (expanded) {
			rotateAnimation = new RotateAnimation(ROTATED_POSITION,
					INITIAL_POSITION,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		} else {
			rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
					INITIAL_POSITION,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		}
		rotateAnimation.setDuration(200);
		rotateAnimation.setFillAfter(true);
		expandImage.startAnimation(rotateAnimation);
	}

	/**
	 * Besides the arrow angle, an expanded row gets a selected overlay of the background colour,
	 * and a collapsed row has its background removed entirely.
	 */
	@Override
	public void setExpanded(boolean expanded) {
		super.setExpanded(expanded);
		if (expanded) {
			expandImage.setRotation(ROTATED_POSITION);
			view.setBackgroundColor(Util.getSelectedOverlayForColor(backgroundColor));
		} else {
			expandImage.setRotation(INITIAL_POSITION);
			view.setBackground(null);
		}
	}

	/**
	 * Nulls each field after unsubscribing, so repeated calls, or calls before any bind, do
	 * nothing.
	 */
	public void clean() {
		Log.d(TAG, "clean");
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (downloadSubscription != null) {
			downloadSubscription.unsubscribe();
			downloadSubscription = null;
		}
	}

	/**
	 * Does nothing until bind() has set a channel.
	 */
	public void subscribe() {
		if (channel != null) {
			subscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
				@Override
				public void call(final EntryEvent event) {
					Log.d(TAG, "new entry event");
					// Only events whose stream belongs to this row's channel are handled, compared
					// by channel id; events for other channels are ignored.
					if (event.getEntry() != null && event.getEntry().getId() != null && event.getEntry().getChannel().getId().equals(channel.getId())) {
						uiHander.post(new Runnable() {
							@Override
							public void run() {
								StreamListUtility.setPlayStateForEntry(channelName, entryImage, playAnimationHolder, playAnimationView, event.getState());
							}
						});
					}
				}
			});
		}
	}
}
