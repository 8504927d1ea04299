/*
 * Shows a station's streams as a list, shaped by UI attributes that the constructor reads once.
 * loadArticles subscribes to the station's channels through the handler. On each emission it keeps
 * or hides channels by the stream id lists. It then either sorts the streams through ProgramsUtils
 * or joins them in channel order, and passes the result to onArticlesLoaded. The title comes from
 * the "title" attribute if set, otherwise from the first stream's channel name. clean() ends the
 * subscription so later emissions no longer reach the list.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlesList;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Streams list, configured by UI attributes
 */
public class ProgramStreamsView extends ArticlesList {
    public final static String TYPENAME = "program_streams";
    /**
     * Bound to the looper of the thread that builds this view; used only to defer the channel
     * subscription.
     */
    private Handler handler = new Handler();

    private String type;
    private String contentType;
    private List<String> lowPriorityIds;
    /**
     * Defaults to true; when false, type, contentType and lowPriorityIds are not applied in this
     * view.
     */
    private boolean sort;
    private boolean considerPositionOnSort;
    private List<String> filterStreams;
    private List<String> filterHideStreams;
    private String title;
    private Subscription subscription;

    public ProgramStreamsView(AppCompatActivity context,
                              UIComponent parent,
                              FragmentManager fragmentManager,
                              UIObject params,
                              UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        this.type = getUIAttributeStringValue("type", null);
        this.contentType = getUIAttributeStringValue("content_type", null);
        this.lowPriorityIds = getUIAttributeStringListValue("low_priority_streams", null);
        this.sort = getUIAttributeBooleanValue("sort", true);
        this.considerPositionOnSort = getUIAttributeBooleanValue("consider_position_for_sort", true);
        this.filterStreams = getUIAttributeStringListValue("streams", null);
        this.filterHideStreams = getUIAttributeStringListValue("hidden_streams", null);
        this.title = getUIAttributeStringValue("title", null);
        log("filterStreams=" + filterStreams);
    }


    /**
     * populate with the streams of the filtered channels
     */
    @Override
    protected void loadArticles() {
        // Even with zero delay, the subscription starts on a later turn of the handler's looper
        // rather than inside loadArticles.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Kept so clean() can unsubscribe; every emission rebuilds the whole list from the
                // latest channels.
                subscription = ChannelsManager.getInstance().subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> channels) {
                        channels = ProgramsUtils.filterChannels(channels, filterStreams, filterHideStreams);
                        List<Stream> streams = new ArrayList<>();
                        if (sort) {
                            streams = ProgramsUtils.filterAndSortStreams(channels,
                                    type,
                                    contentType,
                                    lowPriorityIds,
                                    considerPositionOnSort);
                        } else {
                            // Unsorted path joins each channel's streams in channel order, e.g. A
                            // [a1, a2] and B [b1] give [a1, a2, b1].
                            for (Channel channel : channels) {
                                streams.addAll(channel.getStreams());
                            }
                        }

                        // A configured title is applied in onViewCreated instead; an empty result
                        // leaves the title unchanged.
                        if (title == null && !streams.isEmpty()) {
                            setTitle(streams.get(0).getChannel().getName());
                        }
                        log("populate with", streams.size(), "items");
                        onArticlesLoaded(streams);
                    }
                });
            }
        }, 0);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        // The null check lets clean() run before loadArticles or twice without failing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public static UIObject createUIObject(UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

    /**
     * Limits the "streams" filter to one channel id and turns sorting off, so that channel's
     * streams appear in their own order, with no type filtering.
     */
    public static UIObject createUIObjectForChannel(UIComponent parent, String id) {
        UIObject object = new UIObject(TYPENAME, parent);
        object.getPrivateParams().addAttribute(new UIAttribute("streams", Arrays.asList(id)));
        object.getPrivateParams().addAttribute(new UIAttribute("sort", false));
        return object;
    }

}
