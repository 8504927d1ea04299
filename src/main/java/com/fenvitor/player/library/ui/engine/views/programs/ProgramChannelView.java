/*
 * Shows the streams of one channel in a vertical list. generateView inflates the layout and
 * subscribes to the station's channel updates. Each emitted list is searched for the channel whose
 * id equals channel_id, ignoring case, and that channel is handed to loadContent and
 * buildAdapterData to build a fresh adapter. The list always starts with a channel header. After
 * it come either all streams in their given order, when the first stream is live, or the streams
 * grouped under Today, Yesterday and Past Shows headers. A preference flag lets onViewOpened show
 * the tooltip dialog only in an instance created while that flag was still unset, and clean stops
 * the subscription and drops the adapter and channel.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * This is a view for listing items of one channel, that can be either a list of recordings or a list of streams.
 * <p>
 * Accepts the following parameters:
 * - channel_id (ID of the channel to show)
 */

@SuppressWarnings("unused")
public class ProgramChannelView extends UIComponent {
    public static final String TYPENAME = "program_channel";
    /**
     * Field initializers run after the superclass constructor returns, so the channel_id lookup
     * happens once per instance, with a fixed fallback id when the attribute is absent.
     */
    private String channelId = getUIAttributeStringValue("channel_id", "b218f25a08db8e69b56070fe1f109bd7");
    private RecyclerView channelItemList;
    private ProgramChannelItemAdapter channelItemAdapter;
    private Channel channel;
    private Subscription channelSubscription;
    private SharedPreferences userSharedPreferences;
    private static final String KEY_OPENED_FIRST_TIME = "program_channel_view_opened";
    private boolean firstTimeOpened;

    /**
     * Builds the descriptor that opens this view for one channel, storing the id in the private
     * params under channel_id, the key the field above reads.
     */
    public static UIObject createUIObject(UIComponent parent, String channelId) {
        UIObject uiObject = new UIObject(TYPENAME, parent);
        uiObject.getPrivateParams().addAttribute(new UIAttribute("channel_id", channelId));
        return uiObject;
    }

    public ProgramChannelView(AppCompatActivity context, UIComponent parent, FragmentManager supportFragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, supportFragmentManager, params, privateParams);
        // A missing preference reads as true, meaning this is the first time. The flag is written
        // as false at once, so later instances read false while this instance keeps true in
        // firstTimeOpened.
        userSharedPreferences = context.getSharedPreferences(TYPENAME, Context.MODE_PRIVATE);
        firstTimeOpened = userSharedPreferences.getBoolean(KEY_OPENED_FIRST_TIME, true);
        if (firstTimeOpened) {
            userSharedPreferences.edit().putBoolean(KEY_OPENED_FIRST_TIME, false).apply();
        }
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_program_channel_view, null);
        channelItemList = (RecyclerView) view.findViewById(R.id.list);
        channelItemList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The subscription is kept so clean can stop it. Without that, later emissions would keep
        // rebuilding the adapter of a discarded view.
        channelSubscription = ChannelsManager
                .getInstance()
                .subscribeToChannels(
                        getStationId(), new Action1<List<Channel>>() {
                            @Override
                            public void call(List<Channel> channels) {
                                // Every emission scans the whole list. A matching channel replaces
                                // the stored one and rebuilds the list, while an emission without
                                // a match leaves the current list unchanged.
                                for (Channel channel : channels) {
                                    if (channel.getId().equalsIgnoreCase(channelId)) {
                                        ProgramChannelView.this.channel = channel;
                                        loadContent();
                                    }
                                }
                            }
                        });
        return view;
    }

    @Override
    public void onViewOpened() {
        super.onViewOpened();
        if (firstTimeOpened) {
            ProgramChannelViewTooltipDialog tooltipDialog = new ProgramChannelViewTooltipDialog();
            tooltipDialog.show(getFragmentManager(), "tooltip_dialog");
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        // Unsubscribing first means no emission can rebuild the adapter while the list is being
        // detached from it.
        super.clean();
        if (channelSubscription != null) {
            channelSubscription.unsubscribe();
            channelSubscription = null;
        }
        if (channelItemList != null) {
            Log.d(TAG, "cleanList");

            channelItemAdapter = null;
            channelItemList.setAdapter(null);
        }
        channel = null;
    }

    /**
     * Each call creates a new adapter from the stored channel rather than updating the old one, so
     * every matching emission redraws the whole list.
     */
    private void loadContent() {
        List<ProgramChannelItem> channelItems = buildAdapterData(channel);
        channelItemAdapter = new ProgramChannelItemAdapter(channelItems, getFragmentManager());
        channelItemList.setAdapter(channelItemAdapter);
    }

    /**
     * Worked example: streams A (today), B (yesterday), C and D (older) produce [channel header,
     * Today, A, Yesterday, B, Past Shows, C, D]. A channel with no streams takes the grouping
     * branch, gets no section headers and yields only the channel header.
     */
    private List<ProgramChannelItem> buildAdapterData(Channel channel) {
        List<ProgramChannelItem> channelItemList = new ArrayList<>();
        // Only the first stream decides the mode, so a list whose first stream is live is shown
        // flat even if later streams are not live.
        if (!channel.getStreams().isEmpty() && channel.getStreams().get(0).getLive()) {//if its live stream we don't need group data by date and skip the separate
            for (Stream stream : channel.getStreams()) {
                channelItemList.add(new StreamItem(stream));
            }
        } else {//we need to separate data by Today, Yesterday & Past Shows
            List<ProgramChannelItem> yesterdayRecordingList = new ArrayList<>();
            List<ProgramChannelItem> pastRecordingList = new ArrayList<>();
            for (Stream stream : channel.getStreams()) {
                if (DateUtil.isToday(stream.getCreationTime())) {
                    channelItemList.add(new StreamItem(stream));
                } else if (DateUtil.isYesterday(stream.getCreationTime())) {
                    yesterdayRecordingList.add(new StreamItem(stream));
                } else {
                    pastRecordingList.add(new StreamItem(stream));
                }
            }
            // Each section header is inserted at index 0 of its own list only when that section
            // has items, so empty sections leave no header behind.
            if (channelItemList.size() > 0) {
                channelItemList.add(0, new HeaderItem(StringsManager.getInstance().getString(R.string.an_today)));
            }
            if (yesterdayRecordingList.size() > 0) {
                yesterdayRecordingList.add(0, new HeaderItem(StringsManager.getInstance().getString(R.string.an_yesterday)));
            }
            if (pastRecordingList.size() > 0) {
                pastRecordingList.add(0, new HeaderItem(StringsManager.getInstance().getString(R.string.an_past_shows)));
            }
            channelItemList.addAll(yesterdayRecordingList);
            channelItemList.addAll(pastRecordingList);
        }
        // The channel header is inserted last, at index 0, so it sits above whichever layout was
        // built.
        ProgramChannelHeader channelHeader = new ProgramChannelHeader(channel);
        channelItemList.add(0, channelHeader);
        return channelItemList;
    }

    @Override
    public String getTitle() {
        // A title attribute overrides the default programs title.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_programs_title));
    }
}
