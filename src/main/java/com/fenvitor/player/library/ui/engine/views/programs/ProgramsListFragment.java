package com.fenvitor.player.library.ui.engine.views.programs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.model.Channel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * One page of the programs list. It lists the station's channels of a type and content type, the
 * streams of one channel, the downloaded streams or the personal recordings. A channel with one
 * stream shows as that stream and plays it; any other channel opens its channel page through
 * ProgramsListBus.
 */
public class ProgramsListFragment extends Fragment {

    private static final String TAG = ProgramsListFragment.class.getSimpleName();
    private static final String CHANNEL_TARGET = "program_channel";

    private static final String KEY_STATION_ID = "station_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CONTENT_TYPE = "content_type";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_STREAMS = "streams";
    private static final String KEY_HIDDEN_STREAMS = "hidden_streams";
    private static final String KEY_ACCENT_COLOR = "accent_color";

    private String stationId;
    private String type;
    private String contentType;
    private String channelId;

    private RecyclerView recyclerView;
    private Subscription subscription;

    /**
     * A page of the list's channels of the given type and content type; either one, when null,
     * is the list's own. The types "downloaded" and "personal_recording" list streams instead.
     */
    public static ProgramsListFragment newInstance(ProgramsList programsList, String type, String contentType) {
        return newInstance(programsList,
                type != null ? type : programsList.getUIAttributeStringValue("type", null),
                contentType != null ? contentType : programsList.getUIAttributeStringValue("content_type", null),
                null);
    }

    /**
     * The page at the position: with channels shown as tabs, position n above 0 lists the streams
     * of the list's channel n - 1; otherwise the list's own type and content type.
     */
    public static ProgramsListFragment newInstance(ProgramsList programsList, int position) {
        return newInstance(programsList, programsList.getUIAttributeBooleanValue("show_channel_as_tab", false), position);
    }

    /**
     * The page of all the list's channels, of its type and content type. With showChannelAsTab,
     * the same as the page at position 0.
     */
    public static ProgramsListFragment newInstance(ProgramsList programsList, boolean showChannelAsTab) {
        return newInstance(programsList, showChannelAsTab, 0);
    }

    private static ProgramsListFragment newInstance(ProgramsList programsList, boolean showChannelAsTab, int position) {
        String channelId = null;
        if (showChannelAsTab && position > 0 && programsList.getChannels() != null && position <= programsList.getChannels().size()) {
            channelId = programsList.getChannels().get(position - 1).getId();
        }
        return newInstance(programsList,
                programsList.getUIAttributeStringValue("type", null),
                programsList.getUIAttributeStringValue("content_type", null),
                channelId);
    }

    /**
     * Everything the page needs goes into its arguments, so the pager can make it again from its
     * saved state.
     */
    private static ProgramsListFragment newInstance(ProgramsList programsList, String type, String contentType, String channelId) {
        ProgramsListFragment fragment = new ProgramsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATION_ID, programsList.getStationId());
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_CONTENT_TYPE, contentType);
        bundle.putString(KEY_CHANNEL_ID, channelId);
        bundle.putStringArrayList(KEY_STREAMS, programsList.getUIAttributeStringListValue("streams", null));
        bundle.putStringArrayList(KEY_HIDDEN_STREAMS, programsList.getUIAttributeStringListValue("hidden_streams", null));
        bundle.putInt(KEY_ACCENT_COLOR, programsList.getColorUIAttribute("accent_background_color",
                programsList.getColor(R.color.an_accent_background)));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stationId = getArguments().getString(KEY_STATION_ID);
        type = getArguments().getString(KEY_TYPE);
        contentType = getArguments().getString(KEY_CONTENT_TYPE);
        channelId = getArguments().getString(KEY_CHANNEL_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an_programs_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "subscribe " + stationId + " type=" + type + " contentType=" + contentType + " channel=" + channelId);
        if (ProgramsUtils.TYPE_PERSONAL_RECORDING.equals(type)) {
            // a recording made or deleted updates the page
            subscription = RecordingsManager.getInstance().getRecordingsObservable(stationId).subscribe(new Action1<Channel>() {
                @Override
                public void call(Channel recordings) {
                    showItems(new ArrayList<Object>(recordings.getStreams()));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "personal recordings", throwable);
                }
            });
        } else {
            subscription = ChannelsManager.getInstance().subscribeToChannels(stationId, new Action1<List<Channel>>() {
                @Override
                public void call(List<Channel> channels) {
                    showItems(getItems(channels));
                }
            });
        }
    }

    /**
     * The channels, or streams, this page shows out of the station's channels.
     */
    private List<Object> getItems(List<Channel> stationChannels) {
        // filterChannels copies the list, so the filters below leave the station's list alone
        List<Channel> channels = ProgramsUtils.filterChannels(stationChannels,
                getArguments().getStringArrayList(KEY_STREAMS),
                getArguments().getStringArrayList(KEY_HIDDEN_STREAMS));
        ProgramsUtils.filterStreamChannels(channels, type, contentType, null);

        List<Object> items = new ArrayList<>();
        if (channelId != null) {
            for (Channel channel : channels) {
                if (channel.getId().equals(channelId)) {
                    items.addAll(channel.getStreams());
                }
            }
        } else if (ProgramsUtils.TYPE_DOWNLOADED.equals(type)) {
            // the downloaded streams themselves, as channels of them may hold one or several
            for (Channel channel : channels) {
                items.addAll(channel.getStreams());
            }
        } else {
            items.addAll(channels);
        }
        return items;
    }

    private void showItems(List<Object> items) {
        if (recyclerView == null) {
            return;
        }
        Log.d(TAG, "showItems " + items.size());
        recyclerView.setAdapter(NewChannelsAndStreamAdapter.builder(getContext())
                .withRecycleView(recyclerView)
                .withChannels((List) items)
                .withAccentColor(getArguments().getInt(KEY_ACCENT_COLOR))
                .withBackGroundColor(getResources().getColor(R.color.an_stream_bg_color))
                .withDownloadProgressColor(getResources().getColor(R.color.an_programs_download_progress))
                .withChannelTarget(CHANNEL_TARGET)
                .build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (recyclerView != null) {
            // recycles the rows, which drops their player and download subscriptions
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
