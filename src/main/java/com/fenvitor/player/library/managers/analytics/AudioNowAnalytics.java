/*
 * Records player analytics events and uploads them in batches to a statistics service. Each public
 * track method builds a StatisticEvent and posts it to a handler on a looper thread that the
 * constructor starts. That thread stores the event in Realm and, if no send is queued, schedules
 * one after SEND_INTERVAL. A send reads every stored row and turns up to SEND_BATCH_SIZE of them
 * into a Statistic envelope. It uploads the envelope synchronously through Retrofit and, on
 * success, deletes that many rows from the front of the results. A full batch or a failed upload
 * schedules the next send.
 */
package com.fenvitor.player.library.managers.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.RealmManager;
import com.fenvitor.player.library.managers.Referrer;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.Event.NameEnum;
import com.fenvitor.playerlibrary.model.Event.ScreenEnum;
import com.fenvitor.playerlibrary.model.Event.SourceTypeEnum;
import com.fenvitor.playerlibrary.model.Event.TypeEnum;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.SocialItem;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Statistic;
import com.fenvitor.playerlibrary.model.Stream;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import retrofit2.Response;

public class AudioNowAnalytics {
    private static final String TAG = AudioNowAnalytics.class.getSimpleName();

    /**
     * how many statistic events are send in each batch
     */
    private static final int SEND_BATCH_SIZE = 100;

    /**
     * the delay between each send statistics operation
     */
    private static final long SEND_INTERVAL = 60 * 1000L;

    /**
     * Assigned on the background thread and read by whatever thread calls a track method, so
     * volatile makes the assignment visible to those threads. It stays null until the looper
     * thread creates it.
     */
    private volatile Handler backgroundHandler;
    /**
     * Built once here and used only inside sendStatistics, which runs on the background thread
     * where the blocking execute() call is allowed.
     */
    private ANRetrofit<StatisticsService> retrofit;

    /**
     * Builds the Retrofit client from the an_player_api string resource, then starts the looper
     * thread. It blocks until that thread has created backgroundHandler.
     */
    public AudioNowAnalytics(Context context) {

        retrofit = new ANRetrofit.Builder()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(StatisticsService.class)
                .client(new OkHttpClient.Builder().build())
                .build();

        // A count of one, released once the handler exists, lets the constructor wait for exactly
        // that single event.
        final CountDownLatch handlerReady = new CountDownLatch(1);
        Thread backgroundThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // prepare() must run before the no-argument Handler is created, because that
                // Handler binds to the current thread's Looper and throws if the thread has none.
                Looper.prepare();

                backgroundHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        if (msg.what == WHAT_WRITE) {
                            // The event travels as a Serializable in the message Bundle and is
                            // unpacked here, so the Realm write happens only on this thread.
                            storeEvent((StatisticEvent) msg.getData().getSerializable(KEY_EVENT));
                        } else if (msg.what == WHAT_SEND) {
                            sendStatistics();
                        }
                    }
                };
                // The latch is released before the first send is queued. That message sits in the
                // queue and is handled only once loop() starts below.
                handlerReady.countDown();

                // send all stored events on the background thread
                backgroundHandler.sendEmptyMessage(WHAT_SEND);

                // loop() blocks this thread and dispatches every queued WHAT_WRITE and WHAT_SEND
                // message to the handler in the order they fall due.
                Looper.loop();
            }
        };

        backgroundThread.start();
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the constructor restores the interrupt flag and returns.
            // backgroundHandler may still be null then, and trackEvent drops events until it is
            // set.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Bundle key for the serialized event, and message codes that tell the handler whether to
     * store an event or run a send.
     */
    private static final String KEY_EVENT = "event";
    private static final int WHAT_WRITE = 1;
    private static final int WHAT_SEND = 2;

    /**
     * Reached only through the WHAT_SEND message, so it runs on the background thread. It
     * reschedules itself until a partial batch has been uploaded.
     */
    private synchronized void sendStatistics() {
        try {
            Log.d(TAG, "Send statistics");

            // select all statistics
            Realm realm = RealmManager.getInstance().getDefaultInstance();
            // No sort is applied. The deletion below assumes this result keeps the same order that
            // buildStatistics read it in.
            RealmResults<StatisticEvent> stats = realm.where(StatisticEvent.class).findAll();

            if (stats.size() == 0) {
                Log.d(TAG, "Could not find any statistic event to sent");
            } else {
                Log.d(TAG, "Found " + stats.size() + " entries");
                // build the statistic envelope
                Statistic statistic = buildStatistics(stats, SEND_BATCH_SIZE);
                Log.d(TAG, "Send " + statistic.getEvents().size() + " entries");

                for (Event e : statistic.getEvents()) {
                    Log.d(TAG, "Send " + e.getType().name() + " " + e.getName());
                }

                // upload statistics
                Response response = retrofit.getService().uploadStatisticsEvents(statistic).execute();
                if (response.isSuccessful()) {
                    Log.d(TAG, "delete statistics");
                    // remove the sent statistics
                    realm.beginTransaction();
                    //IMPORTANT! stats.first. NOT first entry of statistic.getEvents()!!!
                    // because the internal array shrinks
                    for (int i = 0; i < statistic.getEvents().size(); i++) {
                            StatisticEvent item = stats.first();
                        Log.d(TAG, "Delete " + item.getType() + " " + item.getName());
                        stats.deleteFirstFromRealm();
                    }
                    realm.commitTransaction();

                    // if we have more events to send, close the loop
                    if (backgroundHandler != null && statistic.getEvents().size() == SEND_BATCH_SIZE) {
                        backgroundHandler.sendEmptyMessageDelayed(WHAT_SEND, SEND_INTERVAL);
                    }
                } else {
                    Log.e(TAG, "Fail to upload statistics event: " + response.code() + " " + response.message());

                    // if the upload fails, try later on
                    if (backgroundHandler != null) {
                        // The same rows stay in Realm and are offered again after each interval
                        // until an upload succeeds.
                        backgroundHandler.sendEmptyMessageDelayed(WHAT_SEND, SEND_INTERVAL);
                    }
                }

                Log.d(TAG, "Send finished");
            }
        } catch (Exception e) {
            Log.d(TAG, "Error during sending statistics", e);
        }
    }

    /**
     * Runs on the background thread for each WHAT_WRITE message, persisting a Realm copy of the
     * event inside its own transaction.
     */
    private synchronized void storeEvent(StatisticEvent event) {
        try {
            Log.d(TAG, "storeEvent " + event.getType() + " " + event.getName());

            Realm realm = RealmManager.getInstance().getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealm(event);
            realm.commitTransaction();

            // statistic can be sent on the background thread
            if (this.backgroundHandler != null && !backgroundHandler.hasMessages(WHAT_SEND)) {
                this.backgroundHandler.sendEmptyMessageDelayed(WHAT_SEND, SEND_INTERVAL);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not store statistic event", e);
        }
    }

    public void trackScreenView(Station station, String screenName) {
        StatisticEvent event = new StatisticEvent(screenName, Event.TypeEnum.VIEW,
                station);

        trackEvent(event);
    }

    public void trackScreenView(Station station, String screenName, String itemId) {
        StatisticEvent event = new StatisticEvent(screenName, Event.TypeEnum.VIEW,
                station);
        event.setItemId(itemId);

        trackEvent(event);
    }

    /**
     * The duration is recorded only for PAUSE, STOP, ERROR and END. Other player events carry just
     * the name, station and optional stream id.
     */
    public void trackPlayerEvent(AnalyticsManager.PlayerEvent action, Station station, Stream stream, long duration) {
        StatisticEvent event = new StatisticEvent(action.name(), Event.TypeEnum.PLAYER, station);

        if (action == AnalyticsManager.PlayerEvent.PAUSE || action == AnalyticsManager.PlayerEvent.STOP
                || action == AnalyticsManager.PlayerEvent.ERROR || action == AnalyticsManager.PlayerEvent.END) {
            event.setDuration(duration);
            Log.d(TAG, "duration=" + duration);
        }
        if (stream != null) {
            event.setStreamId(stream.getId());
        }
        trackEvent(event);
    }

    public void trackPlayerAction(Station station, AnalyticsManager.PlayerAction action, String screen) {
        StatisticEvent event = new StatisticEvent(action.name(), Event.TypeEnum.ACTION, station);
        if (screen != null) {
            // Lower-casing here has no effect on the upload, because buildStatistics upper-cases
            // the screen again to look up ScreenEnum.
            event.setScreen(screen.toLowerCase());
        }
        trackEvent(event);
    }

    public void trackCallAction(Station station, String phoneNumber) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.CALL, Event.TypeEnum.ACTION, station);
        event.setPhoneNumber(phoneNumber);

        trackEvent(event);
    }

    public void trackAction(Station station, String actionName) {
        StatisticEvent event = new StatisticEvent(actionName,
                Event.TypeEnum.ACTION, station);

        trackEvent(event);
    }

    public void trackStreamAction(Station station, Stream stream, String actionType, String screenName) {
        StatisticEvent event = new StatisticEvent(actionType,
                Event.TypeEnum.ACTION, station);
        if (stream != null) {
            event.setStreamId(stream.getId());
        }
        // Stored exactly as given. A null screen leaves the event's screen unset, because
        // buildStatistics skips null screens.
        event.setScreen(screenName);
        trackEvent(event);
    }

    public void trackShareAction(Station station, Stream stream,
                                 String actionSource) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.SHARE,
                Event.TypeEnum.ACTION, station);
        event.setApplication(actionSource);
        if (stream != null) {
            event.setStreamId(stream.getId());
        }

        trackEvent(event);
    }


    public void trackValueAction(String actionName, String value) {
        // No station is attached. The event carries only the action name and the free-form value.
        StatisticEvent event = new StatisticEvent(actionName, Event.TypeEnum.ACTION, null);
        event.setValue(value);
        trackEvent(event);
    }

    public void trackSocialAction(Station station, SocialItem socialItem) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.SOCIAL, Event.TypeEnum.ACTION, station);
        if (socialItem != null) {
            event.setItemId(socialItem.getId());
            event.setItemName(socialItem.getName());
        }
        trackEvent(event);
    }

    public void trackNewsView(Station station, Article article) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.NEWS_DETAIL, Event.TypeEnum.VIEW, station);
        if (article != null) {
            event.setUrl(article.getWebsite());
            // The enum name is lower-cased for storage, and buildStatistics upper-cases it back to
            // resolve SourceTypeEnum.
            event.setSourceType(article.getSource().getType().name().toLowerCase(Locale.ROOT));
        }
        trackEvent(event);
    }

    /**
     * The common path for every track method: it wraps the event in a WHAT_WRITE message so that
     * storing happens on the background thread.
     */
    private void trackEvent(StatisticEvent event) {
        Log.d(TAG, "trackEvent " + event.getType() + " " + event.getName());
        Message msg = new Message();

        msg.getData().putSerializable(KEY_EVENT, event);
        msg.what = WHAT_WRITE;
        // The handler is assigned on the background thread before the constructor returns.
        // Posting the message hands the write to the background
        // thread, so callers on any thread never touch the database.
        if (this.backgroundHandler != null) {
            // When the handler is still null, the event is dropped without any log beyond the one
            // at the top of this method.
            this.backgroundHandler.sendMessage(msg);
        }
    }

    /**
     * Create the Statistic model which will be delivered to backend
     */
    private Statistic buildStatistics(RealmResults<StatisticEvent> statistics, int count) {
        Statistic s = new Statistic();
        s.setTimestamp(DateUtil.getUTCDate());

        List<Event> events = new ArrayList<>();

        // Clamps the requested count to the rows available, so fewer than 100 stored rows produce
        // a smaller batch and zero rows never reach here.
        count = Math.min(statistics.size(), count);
        for (int i = 0; i < count; i++) {
            Event event = new Event();

            StatisticEvent local = statistics.get(i);

            event.setTimestamp(local.getTimestamp());

            if (!StringUtil.isStringEmpty(local.getName())) {
                // Name, source type and screen are left unset when they match no enum constant
                // after upper-casing, so the row is still sent and then deleted. An empty name is
                // left unset too. A null type throws.
                event.setName(enumValue(NameEnum.class, local.getName()));
            }

            // The type must upper-case to a TypeEnum constant.
            event.setType(TypeEnum.valueOf(local.getType().toUpperCase(Locale.ROOT)));
            event.setStationId(local.getStationId());
            event.setDuration(local.getDuration());
            event.setItemName(local.getItemName());
            event.setItemId(local.getItemId());
            event.setStreamId(local.getStreamId());

            // application
            event.setApplication(local.getApplication());
            event.setItemId(local.getItemId());

            event.setPhoneNumber(local.getPhoneNumber());

            event.setUrl(local.getUrl());

            event.setValue(local.getValue());

            event.setReferer(local.getReferrer());

            event.setMessage(local.getMessage());
            event.setMessageDetails(local.getMessageDetails());

            if (local.getSourceType() != null) {
                // Both lookups are guarded against null, because enumValue would fail on null
                // text.
                event.setSourceType(enumValue(SourceTypeEnum.class, local.getSourceType()));
            }

            if (local.getScreen() != null) {
                event.setScreen(enumValue(ScreenEnum.class, local.getScreen()));
            }

            events.add(event);
        }

        s.setEvents(events);
        return s;
    }

    /**
     * The constant named by the stored text upper-cased, or null when there is none.
     */
    private static <T extends Enum<T>> T enumValue(Class<T> type, String text) {
        try {
            // For example, "news_detail" becomes "NEWS_DETAIL" and resolves to
            // NameEnum.NEWS_DETAIL. Locale.ROOT keeps the upper-casing independent of the device
            // language.
            return Enum.valueOf(type, text.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No " + type.getSimpleName() + " for " + text);
            // Returning null instead of throwing lets a row with an unknown value still be
            // uploaded and then deleted, rather than blocking the batch.
            return null;
        }
    }

    /**
     * Sent without a station. The station and stream ids come from the referrer instead, and only
     * when one is given.
     */
    public void trackInstallAction(Referrer referrer) {
        StatisticEvent event = new StatisticEvent(NameEnum.INSTALL, TypeEnum.ACTION, null);
        if (referrer != null) {
            event.setReferrer(referrer.getValue());
            event.setStationId(referrer.getStationId());
            event.setStreamId(referrer.getStreamId());
            Log.d(TAG, "trackInstallAction " + event.getReferrer() + " " + event.getStationId() + " " + event.getStreamId());
        }
        trackEvent(event);
    }

    public void trackSmartNewsView(Station station, NewsArticle article) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.SMART_NEWS_DETAIL, Event.TypeEnum.VIEW, station);
        if (article != null) {
            // Unlike trackNewsView, the source type is stored as the article returns it.
            // buildStatistics upper-cases it when resolving the enum.
            event.setUrl(article.getLink());
            event.setSourceType(article.getSourceType());
        }
        trackEvent(event);
    }

    public void trackSmartNewsOpenLink(Station station, NewsArticle article) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.SMART_NEWS, Event.TypeEnum.ACTION, station);
        if (article != null) {
            event.setItemId(article.getId());
            event.setItemName(article.getTitle());
        }
        trackEvent(event);
    }

    public void trackError(NameEnum error, Station station, String message, String messageDetail) {
        // The station id is shown as "-" when no station is given, so the log line is written even
        // without one.
        Log.d(TAG, "trackError " + error + " " + (station != null ? station.getId() : "-") + " " + message + " " + messageDetail);
        StatisticEvent event = new StatisticEvent(error, Event.TypeEnum.ERROR, station);
        event.setMessage(message);
        event.setMessageDetails(messageDetail);

        trackEvent(event);
    }

    public void trackWebAppView(Station station, String url) {
        StatisticEvent event = new StatisticEvent(NameEnum.WEBAPP, TypeEnum.VIEW, station);
        event.setUrl(url);
        trackEvent(event);
    }

    public void trackWebLinkView(Station station, String url) {
        StatisticEvent event = new StatisticEvent(NameEnum.WEBLINK, TypeEnum.VIEW, station);
        event.setUrl(url);
        trackEvent(event);
    }

    /**
     * The action type is stored in the value field and the action value in the message field,
     * because the event has no dedicated fields for them.
     */
    public void trackWebAppAction(Station station, String application, String itemId, String actionType, String actionValue) {
        StatisticEvent event = new StatisticEvent(NameEnum.WEBAPP, TypeEnum.ACTION, station);
        event.setApplication(application);
        event.setItemId(itemId);
        event.setValue(actionType);
        event.setMessage(actionValue);
        trackEvent(event);
    }

    public void trackChatEvent(Station station, String ItemName, String ItemId, NameEnum nameEnum, ScreenEnum screen) {
        StatisticEvent event = new StatisticEvent(nameEnum, TypeEnum.ACTION, station);
        event.setItemName(ItemName);
        event.setItemId(ItemId);
        if (screen != null) {
            // The screen is stored as its toString text and resolved back through enumValue when
            // the batch is built.
            event.setScreen(screen.toString());
        }
        trackEvent(event);
    }

    public void trackChatView(Station station, String chatTopicName, String chatTopicId) {
        StatisticEvent event = new StatisticEvent(NameEnum.CHAT_LIST, TypeEnum.VIEW, station);
        event.setItemName(chatTopicName);
        event.setItemId(chatTopicId);
        trackEvent(event);
    }

    public void trackSleepTimeAction(Station station, String time) {
        StatisticEvent event = new StatisticEvent(NameEnum.SLEEP_TIMER, Event.TypeEnum.ACTION, station);
        event.setValue(time);
        trackEvent(event);
    }

    public void trackAlarmAction(Station station, NameEnum type, String time) {
        // The event name comes from the caller, so one method serves each alarm action, with the
        // time kept as the value.
        StatisticEvent event = new StatisticEvent(type, Event.TypeEnum.ACTION, station);
        event.setValue(time);
        trackEvent(event);
    }

    public void trackNotificationOpened(Station station, String openValue) {
        StatisticEvent event = new StatisticEvent(Event.NameEnum.PUSH_OPEN_APP, Event.TypeEnum.ACTION, station);
        // The open value is carried in the item id field.
        event.setItemId(openValue);
        trackEvent(event);
    }
}
