/*
 * A settings screen listing one switch per station for its notifications. Each station switch is
 * followed by switches for that station's notification topics and for press topics built from its
 * news categories. Three data streams fill shared fields (the status list and the press topic
 * map), and each arrival calls updateList. updateList rebuilds every item and either creates the
 * adapter or hands it the new items. Switch taps arrive through SettingsEventBus and become status
 * changes or topic subscribe/unsubscribe calls; these handlers don't change the items themselves.
 * clean ends all five subscriptions.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsEventBus;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsItem;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsItemAdapter;
import com.fenvitor.player.library.ui.engine.views.utils.DividerItemDecoration;
import com.fenvitor.player.library.utils.BooleanUtil;
import com.fenvitor.playerlibrary.model.NewsPostCategory;
import com.fenvitor.playerlibrary.model.NotificationByStation;
import com.fenvitor.playerlibrary.model.NotificationTopic;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class NotificationsSettingsView extends UIComponent {

    public static final String TYPENAME = "settings_notifications";
    /**
     * Key stored in the private params by createUIObject and read back in the constructor.
     */
    private static final String PARAM_NOTTIFICATION_STATION = "notification_station_id";
    private String stationId;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The latest status list; it is null until the first emission, and updateList does nothing
     * while it is null.
     */
    private List<NotificationByStation> notificationByStations;
    private SettingsItemAdapter settingsItemAdapter;
    private Subscription subscriptionNotification;
    private Subscription subscriptionTopic;
    private Subscription subscriptionStatusTopic;
    private Subscription subscriptionStatusNotification;
    private Subscription subscriptionPress;
    /**
     * Press topics keyed by station id; only this component's own station (getStationId()) is ever
     * filled.
     */
    private Map<String, List<PressTopic>> mapPressNotifications = new HashMap<>();

    public NotificationsSettingsView(AppCompatActivity context, UIComponent parent, FragmentManager
            fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        // A null station id means updateList lists every known station.
        stationId = getUIAttributeStringValue(PARAM_NOTTIFICATION_STATION, null);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_settings_notifications, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.settings_list);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.isAutoMeasureEnabled();
        recyclerView.setLayoutManager(linearLayoutManager);

        //check status of notification
        subscriptionStatusNotification = NotificationManager.getInstance()
                .subscribeToNotificationsStatus(new Action1<List<NotificationByStation>>() {
                    @Override
                    public void call(List<NotificationByStation> notificationByStations) {
                        NotificationsSettingsView.this.notificationByStations =
                                notificationByStations;
                        updateList();
                    }
                });

        // The press topics are the categories of the news source of the station that this view
        // inherits from its layout; a view with no station lists none.
        Observable<List<NewsPostCategory>> newsCategories = getStation() != null
                ? PressManager.getInstance().getNewsCategories(getStation().getNewsSource())
                : Observable.just(Collections.<NewsPostCategory>emptyList());

        //check status for topics
        subscriptionStatusTopic = TopicsManager.getInstance().getSubscribedTopics()
                .zipWith(newsCategories,
                        new Func2<List<String>, List<NewsPostCategory>, Object>() {
                            @Override
                            public Object call(List<String> strings, List<NewsPostCategory>
                                    newsPostCategories) {
                                List<PressTopic> topics = new ArrayList<>();
                                for (NewsPostCategory category : newsPostCategories) {
                                    if (category.getNotificationTopicId() != null) {
                                        PressTopic topic = new PressTopic();
                                        topic.setName(category.getName());
                                        topic.setTopicId(category.getNotificationTopicId());
                                        //active if already subscribed
                                        topic.setActive(strings.contains(category
                                                .getNotificationTopicId()));
                                        topics.add(topic);
                                    }

                                }
                                // Stored under this component's station id and replaces any
                                // earlier list, so press switches appear only under that station's
                                // row.
                                mapPressNotifications.put(getStationId(), topics);

                                // The value is ignored; the emission only tells the subscriber to
                                // rebuild the list.
                                return null;
                            }
                        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        updateList();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; the press topics then stay absent from the
                        // list.
                        throwable.printStackTrace();
                    }
                });

        // Taps on station switches arrive as NotificationsSettingsItem events on the main thread.
        subscriptionNotification = SettingsEventBus.getInstance().observeEvents
                (NotificationsSettingsItem.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SettingsItem>() {
                    @Override
                    public void call(SettingsItem settingsItem) {
                        notificationSettingsItemClicked((NotificationsSettingsItem) settingsItem);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // Topic rows and press rows (below) both toggle a topic subscription; they differ only in
        // how the topic id is read.
        subscriptionTopic = SettingsEventBus.getInstance().observeEvents(TopicsSettingsItem.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                        Action1<TopicsSettingsItem>() {
                            @Override
                            public void call(TopicsSettingsItem topicsSettingsItem) {
                                topicsSettingsItemClicked(topicsSettingsItem.getNotificationTopic()
                                        .getId());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

        subscriptionPress = SettingsEventBus.getInstance().observeEvents(PressSettingsItem.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new
                        Action1<PressSettingsItem>() {
                            @Override
                            public void call(PressSettingsItem topicsSettingsItem) {
                                topicsSettingsItemClicked(topicsSettingsItem.getNotificationTopic()
                                        .getTopicId());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
        return view;
    }

    /**
     * Rebuilds the whole item list from the current status, the station topics and the press map.
     * For each status entry whose station is known and matches stationId, or every entry when
     * stationId is null, it adds the station switch, then topic switches, then press switches.
     * With stationId "s1" and status for s1 and s2, only s1's items are listed.
     */
    private void updateList() {
        List<SettingsItem> settingsItems;

        // The station switches come first, so nothing is listed before the status has arrived.
        if (notificationByStations == null) {
            return;
        }

        settingsItems = new ArrayList<>();

        for (NotificationByStation notificationByStation : notificationByStations) {
            Station station = StationManager.getInstance().getStation(notificationByStation
                    .getStationId());

            // Status entries for stations that StationManager doesn't know are skipped.
            if (station != null && (stationId == null || stationId.equals(station.getId()))) {
                NotificationsSettingsItem notificationsSettingsItem = new
                        NotificationsSettingsItem(notificationByStation);

                settingsItems.add(notificationsSettingsItem);

                //add notification topic for stations
                if (station.getNotificationTopics() != null) {
                    for (NotificationTopic notificationTopic : station.getNotificationTopics()) {
                        settingsItems.add(new TopicsSettingsItem(notificationTopic, BooleanUtil.getBooleanValue
                                (notificationByStation.getEnabled())));
                    }
                }

                //and the press notifications
                if (mapPressNotifications.containsKey(station.getId())) {
                    for (PressTopic pressTopic : mapPressNotifications.get(station.getId())) {
                        // Like topic switches, press switches can be toggled while the station's
                        // notifications are on; their state is the topic's subscription.
                        settingsItems.add(new PressSettingsItem(pressTopic, BooleanUtil.getBooleanValue
                                (notificationByStation.getEnabled())));
                    }
                }

            }

        }
        // The adapter and its divider are created on the first call only; later calls swap the
        // items, so the divider isn't added again.
        if (settingsItemAdapter == null) {
            settingsItemAdapter = new SettingsItemAdapter(settingsItems);
            recyclerView.setAdapter(settingsItemAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable
                    .an_recycler_divider));

        } else {
            settingsItemAdapter.setSettingsItems(settingsItems);
        }
    }

    private void topicsSettingsItemClicked(String topicId) {
        // The topic's current subscription value decides the toggle: a subscribed topic is
        // unsubscribed, and any other is subscribed.
        if (TopicsManager.getInstance().getTopicSubject(topicId).getValue()) {
            TopicsManager.getInstance().unsubscribe(topicId, null);
        } else {
            TopicsManager.getInstance().subscribe(topicId, null);
        }
    }

    @Override
    public void clean() {
        // Each subscription is ended and nulled before super.clean, so a repeated clean call does
        // nothing more.
        if (subscriptionNotification != null) {
            subscriptionNotification.unsubscribe();
            subscriptionNotification = null;
        }
        if (subscriptionTopic != null) {
            subscriptionTopic.unsubscribe();
            subscriptionTopic = null;
        }
        if (subscriptionPress != null) {
            subscriptionPress.unsubscribe();
            subscriptionPress = null;
        }

        if (subscriptionStatusNotification != null) {
            subscriptionStatusNotification.unsubscribe();
            subscriptionStatusNotification = null;
        }
        if (subscriptionStatusTopic != null) {
            subscriptionStatusTopic.unsubscribe();
            subscriptionStatusTopic = null;
        }
        super.clean();
    }

    /**
     * The new status is the inverse of the enabled value stored in the item's status entry. It is
     * tracked in analytics and then sent to NotificationManager; the list is not changed here.
     */
    private void notificationSettingsItemClicked(NotificationsSettingsItem notificationsSettingsItem) {

        Log.d(TAG, "item clicked" + notificationsSettingsItem.getPrimaryText());

        final boolean newStatus = !BooleanUtil.getBooleanValue(notificationsSettingsItem.getNotificationByStation().getEnabled());
        AnalyticsManager.getInstance().trackNotificationStatusChange(notificationsSettingsItem
                .getNotificationByStation().getStationId(), newStatus);
        NotificationManager.getInstance().setNotificationStatus(notificationsSettingsItem
                .getNotificationByStation().getStationId(), newStatus);
    }

    /**
     * The station id goes into the private params, not the public ones; null lists every station.
     */
    public static UIObject createUIObject(UIComponent caller, String stationId) {
        UIObject obj = new UIObject(TYPENAME, caller);
        obj.getPrivateParams().addAttribute(new UIAttribute(PARAM_NOTTIFICATION_STATION,
                stationId));
        return obj;
    }

    @Override
    public String getTitle() {
        return StringsManager.getInstance().getString(R.string.an_notifications_settings);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
