/*
 * Feeds a list of channels into an expandable RecyclerView, with channels as parent rows and their
 * streams as child rows. The Builder collects colours, padding, the RecyclerView and an optional
 * channel target, and the private constructor hands the channels to the library through
 * ChannelItem.transformList. All holders created here share one main-looper Handler, and recycled
 * holders are cleaned so their subscriptions stop. Expanding a channel first collapses all others;
 * when the target is "program_channel", a bus event is posted and the channel is not expanded.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;

import java.util.List;

public class ChannelsAndStreamAdapter extends ExpandableRecyclerAdapter<ChannelViewHolder, StreamViewHolder> {
	private static final String TAG = ChannelsAndStreamAdapter.class.getSimpleName();
	private LayoutInflater inflator;
	private Handler handler;
	private RecyclerView recyclerView;
	private int textColor;
	private int accentColor;
	private int backgroundColor;
	private int downloadProgressColor;
	private boolean showDate;
	private int channelContentPadding;
	/**
	 * When equal to "program_channel", expanding a channel posts a ProgramsListBus event instead
	 * of opening the row.
	 */
	private String channelTarget;

	private ChannelsAndStreamAdapter(Context context, RecyclerView recyclerView, List<Channel> channels, int backgroundColor, int textColor, int accentColor, boolean showDate, int downloadProgressColor, int channelContentPadding, String channelTarget) {
		super(ChannelItem.transformList(channels));
		// One main-looper handler shared by every parent and child holder, so their event
		// callbacks update views on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		this.inflator = LayoutInflater.from(context);
		this.recyclerView = recyclerView;
		this.textColor = textColor;
		this.accentColor = accentColor;
		this.backgroundColor = backgroundColor;
		this.downloadProgressColor = downloadProgressColor;
		this.showDate = showDate;
		this.channelContentPadding = channelContentPadding;
		this.channelTarget = channelTarget;
	}

	public static Builder builder(Context context) {
		return new Builder(context);
	}

	@Override
	public ChannelViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
		View view = inflator.inflate(R.layout.an_channel_list_entry, parentViewGroup, false);
		return new ChannelViewHolder(view, handler, recyclerView, this, backgroundColor, textColor, accentColor, showDate, downloadProgressColor);
	}

	@Override
	public StreamViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
		View view = inflator.inflate(R.layout.an_stream_list_entry, childViewGroup, false);
		// Child stream rows are indented from the left by channelContentPadding; the other padding
		// sides are zeroed.
		view.setPadding(channelContentPadding, 0, 0, 0);
		return new StreamViewHolder(view, handler, backgroundColor, textColor, accentColor, showDate, downloadProgressColor);
	}

	@Override
	public void onBindParentViewHolder(ChannelViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
		// Each parent list item must be castable to Channel, or this throws ClassCastException.
		parentViewHolder.bind((Channel) parentListItem, position);
	}

	@Override
	public void onBindChildViewHolder(StreamViewHolder childViewHolder, int position, Object childListItem) {
		childViewHolder.bind((Stream) childListItem);
	}

	/**
	 * Holders of any other type are left untouched.
	 */
	private void cleanHolder(RecyclerView.ViewHolder holder) {
		if (holder instanceof ChannelViewHolder) {
			((ChannelViewHolder) holder).clean();
		} else if (holder instanceof StreamViewHolder) {
			((StreamViewHolder) holder).clean();
		}
	}

	/**
	 * Cleaning on recycle stops player and download subscriptions for rows that have left the
	 * screen.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		cleanHolder(holder);
	}

	@Override
	public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
		return super.onFailedToRecycleView(holder);
	}

	/**
	 * Takes over the library's expansion. The wrapper is read before collapseAllParents because
	 * collapsing removes child rows and shifts positions, so the scroll target is looked up again
	 * afterwards. Example: a channel at position 5 with an earlier channel's three streams open
	 * above it moves to position 2 once that channel collapses.
	 */
	@Override
	public void onParentListItemExpanded(int position) {
		Log.d(TAG, "onParentListItemExpanded " + position);
		Object parent = mItemList.get(position);
		collapseAllParents();
		ParentListItem parentListItem = ((ParentWrapper) parent).getParentListItem();
		if (parentListItem instanceof ChannelItem) {
			// The channel is looked up by id for analytics and the bus event.
			Channel channel = ChannelsManager.getInstance().getChannel(((ChannelItem) parentListItem).getId());
			AnalyticsManager.getInstance().trackProgramsListChannelScreenView(channel);
			// This path returns without expanding or scrolling, but the other channels have
			// already been collapsed.
			if (channelTarget != null && "program_channel".equals(channelTarget)) {
				ProgramsListBus.getInstance().post(new ProgramsListBus.ChannelEvent(channelTarget, channel));
				return;
			}
		}
		expandParent(parentListItem);
		// Scrolls the expanded channel to the top with offset 0; the cast requires a
		// LinearLayoutManager.
		int scrollPosition = mItemList.indexOf(parent);
		((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
	}

	/**
	 * Fields left unset keep Java defaults: 0 for colours and padding, false for showDate, and
	 * null for the channels, RecyclerView and target.
	 */
	public static final class Builder {
		private Context context;
		private RecyclerView recyclerView;
		private int textColor;
		private List<Channel> channels;
		private int accentColor;
		private int backgroundColor;
		private int downloadProgressColor;
		private boolean showDate;
		private int channelContentPadding;
		private String channelTarget;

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

		public Builder withChannels(List<Channel> channels) {
			this.channels = channels;
			return this;
		}

		public Builder withChannelTarget(String target) {
			this.channelTarget = target;
			return this;
		}

		/**
		 * Each call creates a new adapter from the current builder values.
		 */
		public ChannelsAndStreamAdapter build() {
			return new ChannelsAndStreamAdapter(context, recyclerView, channels, backgroundColor, textColor, accentColor, showDate, downloadProgressColor, channelContentPadding, channelTarget);
		}
	}
}
