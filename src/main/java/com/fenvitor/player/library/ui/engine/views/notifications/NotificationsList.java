/*
 * Shows a station's notifications in a swipe-to-dismiss list, optionally narrowed to one topic
 * given through the "topic" UI attribute. generateView builds the RecyclerView and its
 * NotificationsListAdapter, wires swipe and tap handling, and subscribes to the station's
 * notifications. Each emission is filtered by topic and handed to the adapter as a new list.
 * Tapping an entry marks it read and opens its content: a stream goes to the player, and a URL
 * taken from the message opens in a web view. Tapping a topic label opens a narrowed copy of this
 * component, and clean releases the subscription taken in generateView.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.notifications.Notification;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.managers.topics.TopicsUtil;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.player.library.ui.utils.DividerItemDecoration;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Stream;
import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NotificationsList extends UIComponent {

    /**
     * Identifies this component type; both createUIObject factories and getTYPENAME use it.
     */
    public static final String TYPENAME = "notifications_list";

    /**
     * Attribute key read in the constructor and written by the private createUIObject factory.
     */
    private static final String PARAM_TOPIC = "topic";

    private NotificationsListAdapter adapter;
    /**
     * Topic id filter; null means every notification of the station is listed and the adapter
     * shows topic labels.
     */
    private String topic;
    private RecyclerView recyclerView;
    /**
     * Taken in generateView and released in clean; it keeps feeding the adapter until then.
     */
    private Subscription subscription;

    public NotificationsList(AppCompatActivity context, UIComponent parent, FragmentManager
            fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        // Read once here, so a view's filter never changes; a list for another topic is a new
        // component.
        topic = getUIAttributeStringValue(PARAM_TOPIC);

    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_notifications_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Add divider
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable
                .an_notifications_list_divider));
        // The last argument turns topic labels on only when no topic filter is set.
        adapter = new NotificationsListAdapter(getLayoutInflater(), getStation(), topic == null);

        recyclerView.setAdapter(adapter);

        // canDismiss allows every row, and onDismiss deletes the notification by the id the
        // adapter reports for that position. The adapter itself is not changed here; its rows
        // change only when setNotifications gets a new list.
        final SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener = new
                SwipeToDismissTouchListener<>(new RecyclerViewAdapter(recyclerView), new
                SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                    @Override public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onPendingDismiss(RecyclerViewAdapter recyclerView, int position) {

                    }

                    @Override
                    public void onDismiss(RecyclerViewAdapter view, int position) {
                        // getItemId returns -1 for a position past the end of the list, so a stale
                        // position passes -1 to removeNotification.
                        NotificationManager.getInstance().removeNotification(adapter
                                .getItemId(position));

                    }
                });

        // A swiped row waits 3000 ms (3 s) before the dismissal is committed, which leaves time
        // for the undo control.
        touchListener.setDismissDelay(3000L);
        recyclerView.setOnTouchListener(touchListener);
        // The scroll listener comes from the same touch listener, so scrolling is reported to the
        // swipe handling as well as touches.
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener
                .makeScrollListener());
        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(getContext(), new
                OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.d(TAG, "onItemClick");
                        // The delete and undo controls of a pending row commit or revert that
                        // row's dismissal instead of treating the tap as an item click.
                        if (view.getId() == R.id.delete) {
                            Log.d(TAG, "delete");
                            touchListener.processPendingDismisses();
                        } else if (view.getId() == R.id.undo) {
                            Log.d(TAG, "undo");
                            touchListener.undoPendingDismiss();
                        } else {
                            // a topic label carries its topic id as tag
                            if (view.getTag() != null) {
                                // Opens this list again, narrowed to the tapped topic. The tap
                                // ends here, so the notification is neither marked read nor
                                // its content opened.
                                String topicId = view.getTag().toString();
                                openView(createUIObject(NotificationsList.this, topicId));
                                return;
                            }

                            // The click position indexes the adapter's current list directly.
                            Notification notification = adapter.getItem(position);

                            // Only unread notifications are marked; the bold style in the adapter
                            // changes when a new list reaches it.
                            if (!notification.isRead()) {
                                Log.d(TAG, "mark as read");
                                NotificationManager.getInstance().markNotificationAsAread
                                        (notification.getId());
                            }

                            // A notification with no message opens nothing. With resource type
                            // "stream", the stream found by resource id is played, and nothing
                            // happens if it is unknown. Any other type opens the URL that
                            // StringUtil.getUrl finds in the message, if there is one.
                            if (notification.getMessage() != null) {
                                if ("stream".equals(notification.getResourceType())) {
                                    Stream stream = ChannelsManager.getInstance().getStream
                                            (notification.getResourceId());

                                    if (stream != null) {
                                        PlayerManager.getInstance().play(stream);
                                    }
                                } else {
                                    String url = StringUtil.getUrl(notification.getMessage());

                                    if (url != null) {
                                        openView(WebView.createUIObject(NotificationsList.this,
                                                url));
                                    }
                                }
                            }

                        }
                    }
                }));

        // Each emission is copied into a plain list. With topic "news", a notification with topics
        // [news, sport] is kept and one with [sport] is dropped; without a topic filter,
        // everything is copied.
        subscription = NotificationManager.getInstance().subscribeToStationNotifications
                (getStationId(), new Action1<RealmResults<Notification>>() {
            @Override
            public void call(RealmResults<Notification> notifications) {
                Log.d(TAG, "got " + notifications.size() + " notifications");
                List<Notification> result = new ArrayList<>();
                if (topic != null) {
                    for (Notification notification : notifications) {

                        if (notification.getTopics().contains(topic)) {
                            result.add(notification);
                        }
                    }
                } else {
                    result.addAll(notifications);
                }

                // The adapter receives a new ArrayList on every emission and replaces its whole
                // list with it.
                adapter.setNotifications(result);
            }
        });

        // The screen view is tracked, and the station's notifications are marked as seen, each
        // time the view is generated rather than once per component.
        AnalyticsManager.getInstance().trackScreenView(StationManager.getInstance().getStation
                (getStationId()), AnalyticsManager.ScreenName.notifications_list);
        //mark all notifications from station as seen
        NotificationManager.getInstance().markStationNotificationsAsSeen(getStationId());

        return view;
    }

    @Override
    public String getTitle() {
        // The unfiltered list uses the general notifications string. A filtered list uses the
        // topic's name, looked up in the current station.
        return (topic == null) ? StringsManager.getInstance().getString(R.string.an_notifications)
                : TopicsUtil.getNotificationTopic(getStation(), topic).getName();
    }

    /**
     * Builds an unfiltered list for the caller; no topic attribute is added, so the constructor
     * sees no filter.
     */
    public static UIObject createUIObject(UIComponent caller, boolean animation) {
        return new UIObject(TYPENAME, caller);
    }

    /**
     * Builds a list narrowed to one topic; within this class, only topic-label taps use it.
     */
    private static UIObject createUIObject(UIComponent caller, String topic) {
        UIObject obj = new UIObject(TYPENAME, caller);
        obj.getParams().addAttribute(new UIAttribute(PARAM_TOPIC, topic));
        return obj;
    }

    @Override
    public View getActionView(int primaryTextColor) {
        // The action view is a settings icon tinted with primaryTextColor; tapping it opens the
        // notification settings for this component's station.
        View view = getLayoutInflater().inflate(R.layout.an_notifications_list_action, null);
        ImageView setting = (ImageView) view.findViewById(R.id.settings);
        setting.setColorFilter(primaryTextColor);

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openView(NotificationsSettingsView.createUIObject
                        (NotificationsList.this, getStationId()));
            }
        });

        return view;
    }

    @Override
    public void clean() {
        // Nulling the subscription after unsubscribing makes a repeated clean call do nothing
        // more.
        super.clean();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
