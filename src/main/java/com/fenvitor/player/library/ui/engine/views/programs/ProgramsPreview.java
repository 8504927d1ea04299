/*
 * Shows the station's first streams or channels as a column of rows, rebuilt each time the
 * channels subscription emits. The constructor reads every attribute once; prepareView opens the
 * subscription, and each emission filters the channels by the streams and hidden_streams lists,
 * orders them through ProgramsUtils.builder and hands the result to showEntries. showEntries
 * cleans the previous rows before adding new ones, and each row's click goes to onEntryClicked,
 * which plays, pauses or opens a channel page. clean ends the subscription and releases the rows;
 * setting entriesView to null makes any later emission a no-op.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "programs_preview": the first streams (or channels, with show_channel) of
 * the station, filtered and ordered as ProgramsUtils.builder does, one ProgramsPreviewEntry each.
 * A stream plays or pauses when tapped, a channel opens its channel page; the header opens the
 * programs list.
 * <p>
 * Accepts: max_entries (0 for all), show_channel, type, content_type, low_priority_streams, sort,
 * consider_position_for_sort, consider_position, streams, hidden_streams, title.
 */
public class ProgramsPreview extends Preview {
    public static final String TYPENAME = "programs_preview";

    /**
     * Caps the rows built in showEntries; 0 or any negative value shows every element.
     */
    private int maxEntries;
    private boolean showChannel;
    private String type;
    private String contentType;
    /**
     * Passed as is to ProgramsUtils.builder; null when the attribute is absent.
     */
    private List<String> lowPriorityIds;
    private boolean sort;
    private boolean considerPositionOnSort;
    private boolean considerPosition;
    /**
     * Both lists go to ProgramsUtils.filterChannels before the builder runs, so the builder only
     * sees the channels they let through.
     */
    private List<String> filterStreams;
    private List<String> filterHideStreams;

    private LinearLayout entriesView;
    /**
     * Rows now added to entriesView, kept so cleanEntries can call clean on each before removing
     * them.
     */
    private List<ProgramsPreviewEntry> entries = new ArrayList<>();
    private Subscription subscription;

    public ProgramsPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // Read once per component; sort and consider_position_for_sort default to true, the other
        // flags to false and the lists to null.
        maxEntries = getUIAttributeIntValue("max_entries", 0);
        showChannel = getUIAttributeBooleanValue("show_channel", false);
        type = getUIAttributeStringValue("type", null);
        contentType = getUIAttributeStringValue("content_type", null);
        lowPriorityIds = getUIAttributeStringListValue("low_priority_streams", null);
        sort = getUIAttributeBooleanValue("sort", true);
        considerPositionOnSort = getUIAttributeBooleanValue("consider_position_for_sort", true);
        considerPosition = getUIAttributeBooleanValue("consider_position", false);
        filterStreams = getUIAttributeStringListValue("streams", null);
        filterHideStreams = getUIAttributeStringListValue("hidden_streams", null);
    }

    @Override
    protected int getViewId() {
        // The layout must contain the LinearLayout with id linear that prepareView looks up.
        return R.layout.an_articles_group;
    }

    @Override
    protected int getDefaultHeaderBackground() {
        return 0;
    }

    @Override
    protected void prepareView(View view) {
        entriesView = (LinearLayout) view.findViewById(R.id.linear);
        // The callback runs on each channel update, and each run rebuilds every row from scratch.
        subscription = ChannelsManager.getInstance().subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
            @Override
            public void call(List<Channel> channels) {
                // Filtering first means type, content type and ordering apply only to the channels
                // that pass the streams and hidden_streams lists.
                channels = ProgramsUtils.filterChannels(channels, filterStreams, filterHideStreams);
                List<Object> elements = ProgramsUtils.builder(channels)
                        .withShowChannel(showChannel)
                        .withType(type)
                        .withContentType(contentType)
                        .withLowPriorityIds(lowPriorityIds)
                        .withSort(sort)
                        .withConsiderPositionOnSort(considerPositionOnSort)
                        .withConsiderPosition(considerPosition)
                        .build();
                log("populate with", elements.size(), "entries");
                showEntries(elements);
            }
        });
    }

    private void showEntries(List<Object> elements) {
        // After clean sets entriesView to null, a late emission is dropped here.
        if (entriesView == null) {
            return;
        }
        // Old rows are cleaned and removed first, so repeated updates never stack rows.
        cleanEntries();
        // For example, max_entries 3 with 5 elements gives 3 rows, max_entries 3 with 2 elements
        // gives 2, and max_entries 0 with 5 elements gives all 5.
        int count = maxEntries > 0 ? Math.min(maxEntries, elements.size()) : elements.size();
        for (int i = 0; i < count; i++) {
            // A final copy, so each click listener captures its own element.
            final Object element = elements.get(i);
            // isLast is set on the last row actually shown, which is row count - 1, not the last
            // element, when max_entries trims the list.
            ProgramsPreviewEntry entry = ProgramsPreviewEntry.builder(getContext())
                    .withTextColor(getContentTextColor())
                    .withAccentColor(getColorUIAttribute("accent_background_color", getColor(R.color.an_accent_background)))
                    .withDownloadProgressColor(getColor(R.color.an_programs_download_progress))
                    .isLast(i == count - 1)
                    .withEntryElement(element)
                    .withOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEntryClicked(element);
                        }
                    })
                    .build();
            entries.add(entry);
            entriesView.addView(entry);
        }
    }

    /**
     * A stream, or a channel of one stream, plays or pauses; any other channel opens its page.
     */
    private void onEntryClicked(Object element) {
        Stream stream = null;
        if (element instanceof Stream) {
            stream = (Stream) element;
        } else if (element instanceof Channel) {
            Channel channel = (Channel) element;
            // A channel with exactly one stream acts as that stream; a channel with zero or
            // several streams opens its channel page.
            if (channel.getStreams().size() == 1) {
                stream = channel.getStreams().get(0);
            } else {
                // The screen view is tracked before the page opens, and the return skips the
                // playback and stream tracking below.
                AnalyticsManager.getInstance().trackProgramsListChannelScreenView(channel);
                openView(ProgramChannelView.createUIObject(this, channel.getId()));
                return;
            }
        }
        // An element that is neither a Stream nor a Channel leaves stream null, so the tap does
        // nothing.
        if (stream != null) {
            // Only when the player's last event is for this same stream and in state STARTED does
            // a tap pause; a stream that is paused, stopped or not the current one is played.
            EntryEvent lastEvent = PlayerManager.getInstance().getLastEvent();
            if (lastEvent != null && lastEvent.getEntry() != null && stream.getId().equals(lastEvent.getEntry().getId())
                    && lastEvent.getState() == EntryEvent.State.STARTED) {
                PlayerManager.getInstance().pause(stream);
            } else {
                PlayerManager.getInstance().play(stream);
            }
            // The station is found from the stream's channel id, and the tap is tracked as an
            // entry action from the preview whether it played or paused.
            AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(stream.getChannel().getId()), stream,
                    AnalyticsManager.StreamAction.entry, AnalyticsManager.StreamActionScreen.preview);
        }
    }

    /**
     * Each row's clean runs before the views are removed; both callers check entriesView is set
     * before getting here.
     */
    private void cleanEntries() {
        for (ProgramsPreviewEntry entry : entries) {
            entry.clean();
        }
        entries.clear();
        entriesView.removeAllViews();
    }

    @Override
    public String getTitle() {
        // The title attribute wins; without it the shared programs title string is used.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_programs_title));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected void onHeaderClicked() {
        // Opens the full programs list for the same station.
        openView(ProgramsList.createUIObject(this, getStationId()));
    }

    @Override
    public void clean() {
        // Unsubscribing first stops new emissions; then the rows are released and entriesView
        // nulled so showEntries returns early if called again.
        super.clean();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (entriesView != null) {
            cleanEntries();
            entriesView = null;
        }
    }
}
