/*
 * Hosts a station's player screen: it picks a station id, then loads the station, its ad config,
 * layout, channels and, when the station has a news source, its news categories in a chain of
 * nested subscriptions before inflating the layout component into the content view. A failure at
 * any step replaces the content with an error view whose retry reruns the whole chain. The station
 * selector is either a left drawer or a horizontal top list; the top list and the content view
 * move together through one shared position value. Intents are routed to a stream, channel,
 * article, url or autoplay, and an intent for another station relaunches the task.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.BaseActivity;
import com.fenvitor.player.library.ui.engine.JSONParser;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.notifications.NotificationsList;
import com.fenvitor.player.library.ui.engine.views.player.transformer.ResizeAndMoveTransformer;
import com.fenvitor.player.library.ui.engine.views.press.PressArticleView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelView;
import com.fenvitor.player.library.ui.engine.views.utils.UserPermission;
import com.fenvitor.player.library.ui.engine.views.utils.UserPermissionsBus;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.player.library.utils.BooleanUtil;
import com.fenvitor.playerlibrary.model.Application;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.NewsPostCategory;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.StationAdConfig;
import com.fenvitor.playerlibrary.model.Stream;
import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * The main view of the application
 */
public class SingleScreenActivity extends BaseActivity implements StationSelector, TopMenuHolder {
    /**
     * Intent extra keys read by initialize, onNewIntent, openContentFromIntent and
     * openViewFromIntent to choose the station and what to open once the layout exists.
     */
    public static String KEY_STATION_ID = "player.key_station_id";
    public static String KEY_STREAM_ID = "player.key_stream_id";
    public static String KEY_CHANNEL_ID = "player.key_channel_id";
    public static String KEY_ARTICLE_ID = "player.key_article_id";
    public static String KEY_SOURCE_ID = "player.key_source_id";
    public static String KEY_FIRST_VIEW = "player.key_first_view";
    public static String KEY_URL = "player.key_url";
    public static String KEY_NOTIFICATION_ID = "player.key_notification_id";

    /**
     * Preference that stays true until the first successful layout inflation, so the station
     * selector opens on its own only on that first load.
     */
    private static String KEY_FIRST_RUN = "single_screen_first_run";


    // The main content view holding the ui component layout
    private SingleScreenContentView content;

    /**
     * Moves the top station list; it starts at position 1 with a target margin of minus the
     * selector height, and openTopMenu animates toward 0 while closeTopMenu returns to 1, so 1 is
     * the closed state.
     */
    private ResizeAndMoveTransformer topMenuTransformer;

    // The main ui component inflating the layout
    private UIComponent uiComponent;

    // The main drawer layout
    private DrawerLayout drawerLayout;

    // The station selector layout
    private RecyclerView leftMenuList;
    private RecyclerView topMenuList;
    private StationLoadErrorView stationLoadErrorView;

    // The loading view data
    private View loadingView;
    private View contentHolder;

    /**
     * Used when the application gives no selector type; fixed for the life of the activity once
     * initialize has run.
     */
    private Application.StationSelectorEnum stationSelectorType = Application.StationSelectorEnum.LEFTMENU;
    /**
     * Resolved once in initialize; a new intent for another station relaunches the activity
     * instead of changing this field.
     */
    private String stationId;

    // Shared preferences
    private SharedPreferences sharedPreferences;
    /**
     * Lives from initialize until clean; cleanSubscriptions leaves it alone, unlike the four
     * load-chain subscriptions below.
     */
    private Subscription playerSubscription;
    /**
     * Subscriptions of the load chain steps in loadStation, released and nulled by
     * cleanSubscriptions.
     */
    Subscription stationSubscription;
    Subscription layoutSubscription;
    Subscription channelSubscription;
    Subscription pressSubscription;

    @Override
    protected void initialize() {
        super.initialize();

        Log.d(TAG, "initialize");

        // Views are looked up only after the layout is set, so every findViewById below depends on
        // this call coming first.
        setContentView(R.layout.an_single_screen_activity);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        loadingView = findViewById(R.id.loading_view);

        ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingProgress.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.an_splashing_loading_color),
                PorterDuff.Mode.MULTIPLY);

        content = (SingleScreenContentView) findViewById(R.id.content);
        contentHolder = findViewById(R.id.content_holder);

        // The loading view stays up until loadStationView or onLoadError swaps it for the content
        // holder.
        loadingView.setVisibility(View.VISIBLE);
        contentHolder.setVisibility(View.GONE);


        // Station id is chosen in order: intent extra, application default, the station whose news
        // source equals the KEY_SOURCE_ID extra, the last-used station if it still exists, then
        // the first station. Example: no extras, no default, last id "s2" absent from the list, so
        // the first station wins.
        stationId = getIntent().getStringExtra(KEY_STATION_ID);
        if (stationId == null) {
            stationId = ApplicationManager.getInstance().getApplication().getDefaultStationId();
        }

        // obtain stationid from press source id:
        if (stationId == null && getIntent().getStringExtra(KEY_SOURCE_ID) != null) {
            // The loop doesn't stop at a match, so when several stations share the news source the
            // last one in the list is used.
            for (Station station : ApplicationManager.getInstance().getApplication().getStations()) {
                if (station.getNewsSource() != null && station.getNewsSource().equals(getIntent().getStringExtra(KEY_SOURCE_ID))) {
                    stationId = station.getId();
                }
            }
        }

        // A last-used id is only accepted if some station in the application has it; otherwise
        // it's reset to null so the first-station fallback applies.
        if (stationId == null) {
            // try with the last-used station:
            stationId = ApplicationManager.getInstance().getLastStationId();
            boolean stationExists = false;
            if (stationId != null) {
                for (Station station : ApplicationManager.getInstance().getApplication().getStations()) {
                    if (station.getId().equals(stationId)) stationExists = true;
                }
            }
            if (!stationExists) {
                stationId = null;
            }
        }

        // Requires the application to have at least one station.
        if (stationId == null) {
            // otherwise take the first station
            stationId = ApplicationManager.getInstance().getApplication().getStations().get(0).getId();
        }

        Log.d(TAG, "stationId=" + stationId);

        if (ApplicationManager.getInstance().getApplication().getStationSelector() != null) {
            stationSelectorType = ApplicationManager.getInstance().getApplication().getStationSelector();
        }

        // The player is set up for the station before any of its data is loaded.
        PlayerManager.getInstance().initStation(stationId);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer can only be swiped open when there is more than one station and the selector
        // is the left menu; otherwise it's locked closed.
        if (ApplicationManager.getInstance().getApplication().getStations().size() > 1
            && stationSelectorType == Application.StationSelectorEnum.LEFTMENU)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // With a top menu and several stations the content starts at 1, matching the top list's
        // closed position; otherwise it gets -1, outside the 0 to 1 range the top menu animations
        // use.
        if (ApplicationManager.getInstance().getApplication().getStations().size() > 1
                && stationSelectorType == Application.StationSelectorEnum.TOPMENU)
            content.setPosition(1.f);
        else
            content.setPosition(-1.f);

        // Both selector lists get an adapter holding this activity as the StationSelector and the
        // current station id; only the boolean flag differs between them.
        leftMenuList = (RecyclerView) findViewById(R.id.left_drawer);
        leftMenuList.setLayoutManager(new LinearLayoutManager(this));
        leftMenuList.setAdapter(new StationSelectorAdaptor(this, stationId, true));

        topMenuList = (RecyclerView) findViewById(R.id.top_list);
        topMenuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topMenuList.setAdapter(new StationSelectorAdaptor(this, stationId, false));
        topMenuTransformer = new ResizeAndMoveTransformer(topMenuList);
        topMenuTransformer.setTargetMarginTop(
                - getResources().getDimensionPixelSize(R.dimen.an_station_selector_top_height));
        topMenuTransformer.updatePosition(1.0f);

        // Keep-screen-on follows video entries only: a STARTED video sets the flag, any other
        // state of a video entry clears it, and events with no entry or a non-video entry leave it
        // as it is.
        this.playerSubscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent playerState) {
                if (playerState.getEntry() != null && Util.isVideo(playerState.getEntry())) {
                    if (playerState.getState() != null && playerState.getState() == EntryEvent.State.STARTED) {
                        setScreenOn(true);
                    } else {
                        setScreenOn(false);
                    }
                }
            }
        });

        // Do initialization
        loadStation();
    }

    /**
     * Called at the end of loadStation's chain once station, layout, channels and any news
     * categories are ready; it shows the content holder and drops any error view left by an
     * earlier failed attempt.
     */
    private void loadStationView() {
        Log.d(TAG, "loadStationView");
        loadingView.setVisibility(View.GONE);
        contentHolder.setVisibility(View.VISIBLE);
        if (stationLoadErrorView != null) {
            content.removeView(stationLoadErrorView);
            stationLoadErrorView = null;
        }

        boolean TEST = false;
        try {
            if (TEST) {
                InputStream is = getResources().openRawResource(R.raw.demo_layout);
                Writer writer = new StringWriter();
                char[] buffer = new char[1024];
                try {
                    Reader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"));
                    int n;
                    while ((n = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                } finally {
                    is.close();
                }
                String jsonString = writer.toString();
                UIObject uiObject = JSONParser.parseJSON(new JSONObject(jsonString));
                this.uiComponent = UIComponentFactory.getUIComponent(
                        uiObject.getAttribute("typename").getValue().toString(),
                        uiObject.getParams(),
                        uiObject.getPrivateParams(),
                        this, null,
                        getSupportFragmentManager());

                content.addView(this.uiComponent.getView());
            } else {
                // A station id the manager no longer knows ends the activity rather than showing
                // an empty screen.
                final Station station = StationManager.getInstance().getStation(stationId);
                if (station == null) {
                    // the station has been removed
                    this.finish();
                } else {
                    // Ad configuration for the station is set up before the layout is requested.
                    AdsManager.getInstance().setupStationConfigs(this, station);

                    // limit(1) takes only the first layout emission, so later layout updates don't
                    // rebuild the screen.
                    StationManager.getInstance().getLayout(stationId).limit(1).subscribe(new Action1<UIObject>() {
                        @Override
                        public void call(final UIObject uiObject) {

                            // The component is built only once content has a non-zero width so it
                            // can be sized; the listener removes itself on that pass, building one
                            // component per call. Example: a first 0x0 pass is ignored, and a
                            // later 1080x1920 pass builds a 1080x1920 component.
                            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {
                                    Log.d(TAG, "global layout " + content.getWidth() + " " + content.getHeight());

                                    if (content.getWidth() > 0) {
                                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        try {
                                            // Adding station_id to the layout parameters passes
                                            // the current station down to the inflated component
                                            // tree.
                                            uiObject.getParams().addAttribute(new UIAttribute("station_id", stationId));
                                            uiComponent = UIComponentFactory.getUIComponent(
                                                    uiObject.getAttribute("typename").getValue().toString(),
                                                    uiObject.getParams(),
                                                    uiObject.getPrivateParams(),
                                                    SingleScreenActivity.this, null,
                                                    getSupportFragmentManager());

                                            int parentWidth = content.getWidth();
                                            int parentHeight = content.getHeight();
                                            uiComponent.setWidth(parentWidth);
                                            uiComponent.setHeight(parentHeight);

                                            content.addView(uiComponent.getView());

                                            // Both intent handlers call uiComponent.openView, so
                                            // they must run after the component is created and
                                            // added; content is opened before the first view.
                                            openContentFromIntent(getIntent());

                                            openViewFromIntent(getIntent());

                                            // The last-used station is saved only after a
                                            // successful inflation, so the fallback in initialize
                                            // never points at a station that failed to build.
                                            ApplicationManager.getInstance().setLastStationId(stationId);

                                            // show station selector on first run
                                            if (sharedPreferences.getBoolean(KEY_FIRST_RUN, true) && ApplicationManager.getInstance().getApplication().getStations().size() > 1) {
                                                showStationSelector();
                                            }
                                            sharedPreferences.edit().putBoolean(KEY_FIRST_RUN, false).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AnalyticsManager.getInstance().trackError(station,
                                                    Event.NameEnum.LAYOUT, "Parse", e);
                                            onLoadError();
                                        }

                                        // Asks for a new layout pass after the component view is
                                        // added so it gets measured and drawn.
                                        content.requestLayout();
                                    }
                                }
                            });

                            // A retry finds the content already shown: a layout pass is asked for,
                            // so the listener above runs.
                            content.requestLayout();

                            Log.d(TAG, "got layout, initializing the views");

                            content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    Log.d(TAG, "onLayoutChange " + left + " " + top + " " + right + " " + bottom);
                                    content.removeOnLayoutChangeListener(this);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        // An error from the layout observable leads to the same retry view as a
                        // build failure.
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            onLoadError();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because it's called from subscription callbacks. The first failure
     * builds an error view with the requested and last-used stations and replaces all content
     * children with it; later failures, before loadStationView removes the view, only call onError
     * on it. Its retry reruns loadStation.
     */
    private void onLoadError() {
        Log.d(TAG, "onLoadError");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stationLoadErrorView == null) {
                    stationLoadErrorView = new StationLoadErrorView(SingleScreenActivity.this,
                            ApplicationManager.getInstance().getStation(stationId),
                            ApplicationManager.getInstance().getStation(ApplicationManager.getInstance().getLastStationId())) {
                        @Override
                        protected void onRetry() {
                            loadStation();
                        }
                    };

                    loadingView.setVisibility(View.GONE);
                    contentHolder.setVisibility(View.VISIBLE);
                    content.removeAllViews();

                    content.addView(stationLoadErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    stationLoadErrorView.onError();
                }
            }
        });
    }

    /**
     * Releases and nulls each load-chain subscription that is set; playerSubscription is left for
     * clean to release.
     */
    private void cleanSubscriptions() {
        if (stationSubscription != null) {
            stationSubscription.unsubscribe();
            stationSubscription = null;
        }
        if (layoutSubscription != null) {
            layoutSubscription.unsubscribe();
            layoutSubscription = null;
        }
        if (channelSubscription != null) {
            channelSubscription.unsubscribe();
            channelSubscription = null;
        }
        if (pressSubscription != null) {
            pressSubscription.unsubscribe();
            pressSubscription = null;
        }
    }

    /**
     * Runs the load chain: station and ad config are zipped, then the first layout, then the first
     * channel list, then news categories if the station has a news source, and finally
     * loadStationView. Any error or an empty channel list ends in onLoadError.
     */
    private void loadStation() {
        // The fields are only reset here, not unsubscribed; the chain's own cleanSubscriptions
        // calls release them as each step begins.
        stationSubscription = null;
        layoutSubscription = null;
        channelSubscription = null;

        // zip waits until both the station and its ad config have emitted; the Boolean returned is
        // true as soon as the next step is started, so the success log below doesn't mean the
        // screen is ready.
        stationSubscription = Observable.zip(StationManager.getInstance().getStationObservable(stationId), AdsManager.getInstance().getStationConfig(stationId), new Func2<Station, StationAdConfig, Boolean>() {
            @Override
            public Boolean call(final Station station, StationAdConfig stationAdConfig) {
                Log.d(TAG, "got station");

                // Each step calls cleanSubscriptions on entry, dropping the earlier steps'
                // subscriptions before storing the next one.
                cleanSubscriptions();

                layoutSubscription = StationManager.getInstance().getLayout(station.getId()).limit(1).subscribe(new Action1<UIObject>() {
                    @Override
                    public void call(UIObject uiObject) {
                        Log.d(TAG, "got layout");

                        cleanSubscriptions();


                        channelSubscription = ChannelsManager.getInstance().getObservable(station.getId()).limit(1).subscribe(new Action1<List<Channel>>() {
                            @Override
                            public void call(List<Channel> channels) {
                                cleanSubscriptions();

                                Log.d(TAG, "got channels");

                                // A station with a null or empty channel list counts as a failed
                                // load and goes to the retry view.
                                if (channels != null && channels.size() != 0) {

                                    // The categories' contents aren't used here; only their
                                    // successful arrival lets the view load. observeOn moves that
                                    // callback to the main thread because loadStationView changes
                                    // views.
                                    if (station.getNewsSource() != null) {
                                        pressSubscription = PressManager.getInstance().getNewsCategories(station.getNewsSource())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<NewsPostCategory>>() {
                                            @Override
                                            public void call(List<NewsPostCategory> newsPostCategories) {
                                                Log.d(TAG, "finish initialization");
                                                loadStationView();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Log.d(TAG, "initialization failed on loading press");
                                                onLoadError();
                                            }
                                        });
                                    } else {
                                        Log.d(TAG, "finish initialization");

                                        loadStationView();
                                    }
                                } else {
                                    Log.d(TAG, "initialization failed on loading channels");

                                    onLoadError();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.d(TAG, "initialization failed on loading channels");

                                cleanSubscriptions();

                                onLoadError();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, "initialization failed on loading layout");

                        cleanSubscriptions();

                        onLoadError();
                    }
                });


                return true;

            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Log.d(TAG, "Initialization successful");

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.d(TAG, "initialization failed on loading station");

                cleanSubscriptions();

                onLoadError();
            }
        });
    }



    /**
     * Open the stream, channel, article or url given in the intent, otherwise autoplay
     */
    private void openContentFromIntent(Intent intent) {
        // Handles at most one target per intent, in this order: stream, channel, article, url, and
        // autoplay when none is given. A notification id is tracked whichever branch runs.
        Log.d(TAG, "openContentFromIntent");

        if (stationId == null) return;

        if (intent.getStringExtra(KEY_NOTIFICATION_ID) != null) {
            AnalyticsManager.getInstance().trackNotificationOpened(stationId, intent.getStringExtra(KEY_NOTIFICATION_ID));
        }

        if (intent.getStringExtra(KEY_STREAM_ID) != null) {
            Log.d(TAG, "openStream id=" + intent.getStringExtra(KEY_STREAM_ID));

            String streamId = intent.getStringExtra(KEY_STREAM_ID);
            List<Channel> channels = ChannelsManager.getInstance().getChannels(stationId);
            // Without channels the stream can't be found, and the method returns without
            // autoplaying.
            if (channels == null || channels.size() == 0) return;

            // search for current stream with this id
            for (Channel channel : channels) {
                for (Stream stream : channel.getStreams()) {
                    if (stream.getId().equals(streamId)) {
                        // found this stream, play it and return
                        PlayerManager.getInstance().play(stream);
                        return;
                    }
                }
            }
        } else if (intent.getStringExtra(KEY_CHANNEL_ID) != null) {
            Log.d(TAG, "openChannel id=" + intent.getStringExtra(KEY_CHANNEL_ID));

            // Channel and article views are created against the current root component and opened
            // through it, so uiComponent must already exist.
            final UIObject channelView = ProgramChannelView.createUIObject(this.uiComponent, intent.getStringExtra(KEY_CHANNEL_ID));
            this.uiComponent.openView(channelView);
        } else if (intent.getStringExtra(KEY_ARTICLE_ID) != null) {
            Log.d(TAG, "openArticle id=" + intent.getStringExtra(KEY_ARTICLE_ID) + " source=" + intent.getStringExtra(KEY_SOURCE_ID));

            final UIObject articleView = PressArticleView.createUIObject(this.uiComponent, intent.getStringExtra(KEY_ARTICLE_ID));
            // The article view gets the KEY_SOURCE_ID extra as its press_source attribute.
            articleView.getParams().addAttribute(new UIAttribute("press_source", intent.getStringExtra(KEY_SOURCE_ID)));
            this.uiComponent.openView(articleView);
        } else if (intent.getStringExtra(KEY_URL) != null) {
            this.uiComponent.openView(WebView.createUIObject(this.uiComponent, intent.getStringExtra(KEY_URL)));
        } else {
            autoPlay();
        }
    }


    /**
     * Autoplay the first audio
     */
    private void autoPlay() {
        // Only starts playback when nothing is playing and the application's autoplay setting is
        // true; it plays the first audio stream found, scanning channels and then their streams in
        // list order.
        if (!PlayerManager.getInstance().isPlaying() && BooleanUtil.getBooleanValue(ApplicationManager.getInstance().getAutoPlay())) {
            List<Channel> channels = ChannelsManager.getInstance().getChannels(this.stationId);
            if (channels == null || channels.size() == 0) return;

            // search for audio stream
            for (Channel channel : channels) {
                for (Stream stream : channel.getStreams()) {
                    if (Util.isAudio(stream)) {
                        PlayerManager.getInstance().play(stream);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The component tree may consume back presses; the activity only handles back when there is no
     * component or it declines.
     */
    public void onBackPressed() {
        // let the UIComponents handle it first
        if (uiComponent == null || !uiComponent.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Called only when you have 'singleTop' in the manifest - otherwise onCreate
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");

        // Unlike initialize, there is no default, last-used or first-station fallback here, so an
        // intent carrying neither a station id nor a matching news source relaunches the activity.
        String newStationId = intent.getStringExtra(KEY_STATION_ID);

        // obtain stationid from press source id:
        if (newStationId == null && intent.getStringExtra(KEY_SOURCE_ID) != null) {
            for (Station station : ApplicationManager.getInstance().getApplication().getStations()) {
                if (station.getNewsSource() != null && station.getNewsSource().equals(intent.getStringExtra(KEY_SOURCE_ID))) {
                    newStationId = station.getId();
                }
            }
        }

        // if we have the same stationId, then reopen the stream
        if (stationId != null && newStationId != null && stationId.equals(newStationId)) {
            openContentFromIntent(intent);
            openViewFromIntent(intent);
        } else {
            // otherwise, relaunch the activity - re-create it fully!
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Open the first view given in the intent
     */
    private void openViewFromIntent(Intent intent) {
        // The notifications list opens only when the first view is "notifications_list" and no
        // article id is present, so an article intent takes precedence.
        if (intent.getStringExtra(KEY_FIRST_VIEW) != null && intent.getStringExtra(KEY_ARTICLE_ID) == null &&
                intent.getStringExtra(KEY_FIRST_VIEW).equals("notifications_list")) {
            // open the list of notifications
            uiComponent.openView(NotificationsList.createUIObject(uiComponent, false));
        }

    }


    /**
     * Facebook login results reach the chat's login callback through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the chat manager instance exists.
        if (FacebookManagerChat.getInstance() != null) {
            FacebookManagerChat.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by Android OS, we'll just publish it to our listeners
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        final UserPermission event = new UserPermission(requestCode, permissions, grantResults);
        // Listeners on the bus get the result before the superclass does.
        UserPermissionsBus.getInstance().post(event);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility follows resume and pause, so the app counts as visible only while this
        // activity is in the foreground.
        AppStateManager.getInstance().setAppVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStateManager.getInstance().setAppVisible(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Tapjoy is told of the stop before super.onStop, mirroring onStart, which notifies it
        // after super.onStart.
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    /**
     * Clean layout
     */
    public void clean() {
        // Detaches all views, cleans the root component, releases ad state for this activity and
        // drops the player subscription along with the load-chain subscriptions; onDestroy calls
        // it.
        if (this.content != null) {
            this.content.removeAllViews();
            this.content = null;
        }

        if (this.uiComponent != null) {
            this.uiComponent.clean();
            this.uiComponent = null;
        }

        if (AdsManager.getInstance() != null) {
            AdsManager.getInstance().cleanActivity(this);
        }

        if (this.playerSubscription != null) {
            this.playerSubscription.unsubscribe();
            this.playerSubscription = null;
        }

        cleanSubscriptions();
    }

    /**
     * Make sure that the top view is keeping the screen on while playing a video ( no turning off the screen )
     */
    private void setScreenOn(final boolean on) {
        // The window flag is always changed on the UI thread, whichever thread delivered the
        // player event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        clean();
        super.onDestroy();
    }

    @Override
    public void showStationSelector() {
        // Opens whichever selector matches the configured type: the left drawer with animation, or
        // the top list through openTopMenu.
        if (stationSelectorType == Application.StationSelectorEnum.LEFTMENU) {
            drawerLayout.openDrawer(leftMenuList, true);
        } else {
            openTopMenu();
        }
    }

    public void openTopMenu() {
        // Animates from 1 (closed) to 0 (open) over 500 ms, moving the list and the content
        // together on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateTopMenuPosition((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    public void closeTopMenu() {
        // Reverse of openTopMenu, animating from 0 back to 1 over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateTopMenuPosition((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Applies one position to both the top list and the content view so they stay in step during
     * the animation.
     */
    private void updateTopMenuPosition(float position) {
        topMenuTransformer.updatePosition(position);
        content.setPosition(position);
    }

    @Override
    public boolean isTopScrollable() {
        // Reports true while no component has been inflated yet.
        return uiComponent != null ? uiComponent.isTopScrollable() : true;
    }

    public void closeStationSelector() {
        if (stationSelectorType == Application.StationSelectorEnum.LEFTMENU) {
            drawerLayout.closeDrawer(leftMenuList, true);
        } else {
            closeTopMenu();
        }
    }

    @Override
    public String toString() {
        // Appends the station id so log output identifies which station the activity shows.
        return super.toString() + " - " + stationId;
    }
}
