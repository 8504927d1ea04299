package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlesList;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * This is the main list of all channels and streams, for now it only displays the channels
 * <p>
 * Accepts the following parameters:
 *  A filter for:
 * - type ("live", "not_live", "recurring")
 * - content_type ("video", "audio") - we should rename that to media_type
 * - low_priority_streams (list of IDs)
 * <p>
 * - streams - only the listed streams (channels actually)
 * - hidden_streams - everything but the listed streams
 * <p>
 * - sort - if true - will order the channels by their sorted streams
 * - consider_position_for_sort - if true, will also sort the channels/streams by a position flag
 * <p>
 * - title - custom title to show on the view, or default to program title
 */

@SuppressWarnings("unused")
public class ProgramChannelsView extends ArticlesList {
    public static final String TYPENAME = "program_channels";

    private String type;
    private String contentType;
    private List<String> lowPriorityIds;
    private boolean sort;
    private boolean considerPositionOnSort;
    private List<String> filterStreams;
    private List<String> filterHideStreams;
    private String title;
    private Subscription subscription;

    public static UIObject createUIObject(UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

    /**
     * Filter options are read once here. Sort and position sorting default to true, and the
     * remaining filters default to null.
     */
    public ProgramChannelsView(AppCompatActivity context, UIComponent parent, FragmentManager supportFragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, supportFragmentManager, params, privateParams);

        //All filter options grabed from ui object
        type = getUIAttributeStringValue("type", null);
        contentType = getUIAttributeStringValue("content_type", null);
        lowPriorityIds = getUIAttributeStringListValue("low_priority_streams", null);
        sort = getUIAttributeBooleanValue("sort", true);
        considerPositionOnSort = getUIAttributeBooleanValue("consider_position_for_sort", true);
        filterStreams = getUIAttributeStringListValue("streams", null);
        filterHideStreams = getUIAttributeStringListValue("hidden_streams", null);

        title = getUIAttributeStringValue("title", null);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // A configured title is set once the view exists. Without one, the default title is set on
        // each load instead.
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void loadArticles() {
        subscription = ChannelsManager
                .getInstance()
                .subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> result) {
                        // The explicit streams and hidden_streams lists are applied before any
                        // type or content filtering.
                        result = ProgramsUtils.filterChannels(result, filterStreams, filterHideStreams);
                        if (sort) {
                            // Channel order is taken from the sorted streams: each channel lands
                            // where its first surviving stream sits, and later streams of the same
                            // channel are skipped by id. For example, streams A1, B1, A2 give
                            // channels A, B. Channels with no stream left after filtering drop
                            // out.
                            List<Stream> streams = ProgramsUtils.filterAndSortStreams(result, type, contentType, lowPriorityIds, considerPositionOnSort);
                            // Streams are already computed from result, so the list can now be
                            // cleared and refilled in place.
                            result.clear();
                            List<String> ids = new ArrayList<>();
                            for (Stream stream : streams) {
                                if (!ids.contains(stream.getChannel().getId())) {
                                    result.add(stream.getChannel());
                                    ids.add(stream.getChannel().getId());
                                }
                            }
                        } else {
                            // Without sorting, the filtered channel order is passed on unchanged.
                            ProgramsUtils.filterStreamChannels(result, type, contentType, lowPriorityIds);
                        }
                        if (title == null) {
                            setTitle(StringsManager.getInstance().getString(R.string.an_programs_title));
                        }
                        log("populate with", result.size(), "items");
                        onArticlesLoaded(result);
                    }
                });
    }


    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
