/*
 * Shows a station's filtered channels as swipeable pages under a tab strip. generateView builds
 * the pager in code and opens three subscriptions: station channels, personal recordings and
 * ProgramsListBus events. It then colors the tabs and tries to show the pager. Channels arrive
 * later through loadEntries, which stores and filters them and calls showViewPager; that builds a
 * ProgramPagerAdapter from this component and hides the tabs when there is only one page.
 * Recording updates refresh adapter and tabs in place, and "program_channel" bus events open a
 * channel view. clean() ends all three subscriptions and detaches pager and tabs.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.PagerSlidingTabStrip;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Component displays one or multiple channels from a station
 * - sliding tabs to switch channels
 * - pager to swipe channels
 */
public class ProgramsList extends UIComponent {

    public final static String TYPENAME = "programs_list";

    /**
     * Channel whose page is selected first, used only when showChannelAsTab is true.
     */
    private String channelId;
    private boolean showChannelAsTab;
    private boolean showSingleEntryTab;
    private String type;
    private String contentType;

    private ViewPager viewPager;
    private PagerSlidingTabStrip indicator;
    /**
     * Null until the first channel emission; showViewPager does nothing while it is null.
     */
    private List<Channel> channels;

    private Subscription subscription;
    private Subscription personalRecordingsSubscription;
    private Subscription programsListBusSubscription;

    /**
     * Created only in showViewPager, and replaced with a new instance on every channel emission.
     */
    private ProgramPagerAdapter adapter;

    private boolean hideTab;


    /**
     * Configures the list for a whole station, without preselecting a channel.
     */
    public static UIObject createUIObject(UIComponent parent, String stationId) {
        UIObject object = new UIObject(TYPENAME, parent);
        object.getPrivateParams().addAttribute(new UIAttribute("station_id", stationId));
        return object;
    }

    public static UIObject createUIObject(UIComponent parent, String stationId, String channelId) {
        UIObject object = new UIObject(ProgramsList.TYPENAME, parent);
        object.getPrivateParams().addAttribute(new UIAttribute("station_id", stationId));
        object.getPrivateParams().addAttribute(new UIAttribute("channel_id", channelId));
        return object;
    }


    public ProgramsList(AppCompatActivity context,
                        UIComponent parent,
                        FragmentManager fragmentManager,
                        UIObject params,
                        UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        this.channelId = getUIAttributeStringValue("channel_id", null);
        this.showChannelAsTab = getUIAttributeBooleanValue("show_channel_as_tab", false);
        this.showSingleEntryTab = getUIAttributeBooleanValue("show_single_entry_tab", true);
        this.type = getUIAttributeStringValue("type", null);
        this.contentType = getUIAttributeStringValue("content_type", null);
    }

    @Override
    protected View generateView() {
        log("generateView");
        view = getLayoutInflater().inflate(R.layout.an_programs_list, null);

        // the pager is created in code, so it needs a generated id
        viewPager = new ViewPager(view.getContext());
        // View.generateViewId exists only from API 17; older devices use Util's generator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewPager.setId(View.generateViewId());
        } else {
            viewPager.setId(Util.generateViewId());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((LinearLayout)view).addView(viewPager, params);

        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);

        // On a first build the adapter is still null here; showViewPager installs the real one.
        viewPager.setAdapter(adapter);

        loadContent();
        setupIndicator();
        // Also called here so that the pager is built if channels were already delivered while
        // loadContent ran; otherwise it returns at once.
        showViewPager();

        AnalyticsManager.getInstance().trackProgramsListScreenView(getStation(), contentType);

        return view;
    }


    /**
     * Load channels/streams from station, filter them by type
     */
    private void loadContent() {
        subscription = ChannelsManager.getInstance().subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
            @Override
            public void call(List<Channel> channels) {
                // The include and hide lists are read again on each emission, not cached.
                channels = ProgramsUtils.filterChannels(channels,
                        getUIAttributeStringListValue("streams", null),
                        getUIAttributeStringListValue("hidden_streams", null));
                loadEntries(channels);
            }
        });

        personalRecordingsSubscription = RecordingsManager.getInstance().getRecordingsObservable(getStationId()).subscribe(new Action1<Channel>() {
            @Override
            public void call(Channel recordingsChannel) {
                log("updated personal recordings");
                // refresh pages and tabs once recordings have been updated

                if (adapter != null && indicator != null && adapter != null) {
                    log("notify data set changed");
                    adapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                    indicator.setVisibility(adapter.getCount() == 1 ? View.GONE : View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        programsListBusSubscription = ProgramsListBus.getInstance().observe().subscribe(new Action1<ProgramsListBus.ChannelEvent>() {
            @Override
            public void call(ProgramsListBus.ChannelEvent event) {
                // Events of any other typename are ignored.
                if ("program_channel".equals(event.typename)) {
                    openView(ProgramChannelView.createUIObject(ProgramsList.this, event.channel.getId()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void showViewPager() {
        if (channels != null && view != null) {
            log("showViewPager", channels.size());
            // A new adapter on each emission resets the pager, so the start position is set again
            // below.
            adapter = new ProgramPagerAdapter(getFragmentManager(), this);
            viewPager.setAdapter(adapter);

            setPagerPosition();

            // Binds the strip to the pager that now holds the new adapter, so the tabs match its
            // pages.
            indicator.setViewPager(viewPager);

            if (adapter.getCount() == 1) {
                log("no indicator");
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPagerPosition() {
        int position = 0;
        // Without tab mode or a channelId the pager stays on page 0.
        if (channelId != null && showChannelAsTab) {
            // find channel index
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getId().equals(channelId)) {
                    // channel pages are offset by 1
                    position = i + 1;
                    break;
                }
            }
        }
        // Example: channelId matching index 2 gives page 3; an id that matches nothing leaves 0,
        // and no call is made.
        if (position > 0) viewPager.setCurrentItem(position);
    }

    /**
     * Apply the text_color attribute to the indicator
     */
    private void setupIndicator() {
        // One color is used for text, indicator, divider and underline, and divider padding is set
        // to zero.
        if (getUIAttribute("text_color") != null) {
            final int textColor = getUIAttribute("text_color").getColorValue();
            indicator.setTextColor(textColor);
            indicator.setIndicatorColor(textColor);
            indicator.setDividerColor(textColor);
            indicator.setDividerPadding(0);
            indicator.setUnderlineColor(textColor);
        }
    }

    /**
     * Load channels/assign to adapter
     */
    private void loadEntries(List<Channel> channels) {
        log("loadChannels " + channels.size());

        // Stored before filtering; the filter calls below use no return value, so getChannels
        // shows whatever they do to this same list.
        this.channels = channels;

        // remove all except channels of the specified type
        ProgramsUtils.filterStreamChannels(channels, type, contentType, null);
        log("filteredChannels", channels.size());

        // Single-entry filtering runs only in tab mode, with show_single_entry_tab (default true)
        // passed through.
        if (showChannelAsTab) {
            ProgramsUtils.filterChannelsBySingleEntries(channels, showSingleEntryTab);
        }

        showViewPager();
    }

    @Override
    public String getTitle() {
        // Falls back to the localized default title when no "title" attribute is set.
        return getUIAttributeStringValue("title",  StringsManager.getInstance().getString(R.string.an_programs_title));
    }

    /**
     * Returns null until the first channel emission arrives.
     */
    public List<Channel> getChannels() {
        return channels;
    }


    @Override
    public void clean() {
        super.clean();

        // Each subscription is ended and cleared, so callbacks stop touching views that are being
        // released.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (personalRecordingsSubscription != null) {
            personalRecordingsSubscription.unsubscribe();
            personalRecordingsSubscription = null;
        }
        if (programsListBusSubscription != null) {
            programsListBusSubscription.unsubscribe();
            programsListBusSubscription = null;
        }

        if (indicator != null) {
            // Unbinds the strip from the pager before both references are dropped.
            indicator.setViewPager(null);
            indicator = null;
        }
        if (viewPager != null) {
            // If setAdapter throws, the error is swallowed, viewPager stays set, and cleanup goes
            // on to clear the adapter.
            try {
                viewPager.setAdapter(null);
                viewPager = null;
            } catch (Exception e) {
                // ignored
            }
        }
        adapter = null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
