package com.fenvitor.player.library.managers.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvitor.player.library.managers.Referrer;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.SocialItem;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Single entry point for analytics. Every call is handed on to the AudioNow statistics, the Adobe
 * (VOA) tracker and the RFI station counter, each taking what it supports.
 * <p/>
 * The AudioNow tracker uploads with the user's profile, so it only exists after setupProfile();
 * calls made before that reach the other trackers only.
 */
public class AnalyticsManager {
    private static final String TAG = AnalyticsManager.class.getSimpleName();

    /**
     * Screens tracked as views. The names are sent to AudioNow and match Event.NameEnum.
     */
    public enum ScreenName {
        news_list, notifications_list, settings, about, licenses, programs_list,
        programs_list_channel, press_category, press_article
    }

    /**
     * Station actions from the toolbar icons. The names match Event.NameEnum.
     */
    public enum Action {
        notifications, settings
    }

    /**
     * What the user did with a stream. The names match Event.NameEnum.
     */
    public enum StreamAction {
        download, entry
    }

    /**
     * Where the stream action happened. The names match Event.ScreenEnum.
     */
    public enum StreamActionScreen {
        list, preview
    }

    /**
     * Player events, derived from the player's entry events. The names match Event.NameEnum.
     */
    public enum PlayerEvent {
        PLAY, PAUSE, STOP, END, ERROR
    }

    /**
     * Player controls the user used. None is tracked yet.
     */
    public enum PlayerAction {
    }

    /**
     * The programs list content type that shows videos.
     */
    private static final String CONTENT_TYPE_VIDEO = "video";

    /**
     * How long a pending install waits for the AudioNow background thread, in ms.
     */
    private static final long INSTALL_DELAY = 1000L;

    private static AnalyticsManager instance;

    private Context context;
    private volatile AudioNowAnalytics audioNow;
    private VOAAnalyticsMananager voa;
    private RFIAnalyticsManager rfi;

    /**
     * An install reported before setupProfile, sent once AudioNow exists.
     */
    private Referrer pendingInstall;

    /**
     * The last player event tracked, so repeated states of the same stream count once.
     */
    private PlayerEvent lastPlayerEvent;
    private String lastPlayerStreamId;

    private AnalyticsManager(Context context) {
        this.context = context;
        voa = new VOAAnalyticsMananager(context);
        rfi = new RFIAnalyticsManager(context);

        if (PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
                @Override
                public void call(EntryEvent entryEvent) {
                    try {
                        trackEntryEvent(entryEvent);
                    } catch (Exception e) {
                        // keeps the subscription alive for the next events
                        Log.e(TAG, "Could not track player event", e);
                    }
                }
            });
        }
    }

    /**
     * Runs before the profile exists. Needs PlayerManager to be initialized first.
     */
    public static void initialize(Context context) {
        instance = new AnalyticsManager(context);
    }

    /**
     * Null before initialize.
     */
    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Starts the AudioNow statistics once a profile exists. Later calls keep the running tracker.
     */
    public synchronized void setupProfile() {
        if (audioNow == null) {
            audioNow = new AudioNowAnalytics(context);
        }
        if (pendingInstall != null) {
            final Referrer referrer = pendingInstall;
            pendingInstall = null;
            // The install is sent a moment after start-up.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioNow.trackInstallAction(referrer);
                }
            }, INSTALL_DELAY);
        }
    }

    /**
     * The application's Google Analytics id. No Google Analytics tracker is part of this app, so
     * the id is only logged.
     */
    public void setGoogleAnalyticsId(String googleAnalyticsId) {
        Log.d(TAG, "setGoogleAnalyticsId " + googleAnalyticsId);
    }

    /**
     * Returns the URL with the Adobe visitor data appended, or unchanged without Adobe.
     */
    public String appendToUrl(String url) {
        return voa.updateURL(url);
    }

    public void trackScreenView(ScreenName screenName) {
        trackScreenView(null, screenName);
    }

    public void trackScreenView(Station station, ScreenName screenName) {
        trackScreen(station, screenName, null);

        switch (screenName) {
            case news_list: voa.trackStateNewsIndex(); break;
            case notifications_list: voa.trackStateNotifications(); break;
            case settings: voa.trackStateSettings(); break;
            default: break;
        }
    }

    public void trackAboutScreenView() {
        trackScreen(null, ScreenName.about, null);
        voa.trackStateAboutApp();
    }

    public void trackLicensesScreenView() {
        trackScreen(null, ScreenName.licenses, null);
        voa.trackStateLicensesPage();
    }

    /**
     * A content type of "video" is the video index, any other the audio index.
     */
    public void trackProgramsListScreenView(Station station, String contentType) {
        trackScreen(station, ScreenName.programs_list, null);

        if (CONTENT_TYPE_VIDEO.equals(contentType)) {
            voa.trackStateVideoIndex();
        } else {
            voa.trackStateAudioIndex();
        }
    }

    public void trackProgramsListChannelScreenView(Channel channel) {
        if (channel == null) {
            return;
        }
        trackScreen(getStationForChannel(channel), ScreenName.programs_list_channel, channel.getId());

        // the Adobe state needs the first stream of the channel
        if (channel.getStreams() != null && !channel.getStreams().isEmpty()) {
            voa.trackStateChannel(channel);
        }
    }

    public void trackPressCategoryView(Station station, String category) {
        trackScreen(station, ScreenName.press_category, category);
    }

    public void trackPressArticleView(Station station, String articleId) {
        trackScreen(station, ScreenName.press_article, articleId);
    }

    public void trackAction(Station station, Action action) {
        if (audioNow != null) {
            audioNow.trackAction(station, action.name());
        }
    }

    public void trackStreamAction(Station station, Stream stream, StreamAction action, StreamActionScreen screen) {
        if (audioNow != null) {
            audioNow.trackStreamAction(station, stream, action.name(), screen != null ? screen.name() : null);
        }
    }

    /**
     * Called by ShareManager when a stream is shared. The app the user picks is not known.
     */
    public void trackShare(Stream stream) {
        if (stream == null) {
            return;
        }
        if (audioNow != null) {
            audioNow.trackShareAction(getStationForChannel(stream.getChannel()), stream, null);
        }
        voa.trackActionShare(stream, null);
    }

    public void trackSocialAction(Station station, SocialItem socialItem) {
        if (audioNow != null) {
            audioNow.trackSocialAction(station, socialItem);
        }
        if (socialItem != null && socialItem.getUrl() != null) {
            voa.trackActionSocialLink(socialItem);
        }
    }

    /**
     * Tracks the opening of a news article.
     */
    public void trackArticleView(Article article) {
        if (audioNow != null) {
            audioNow.trackNewsView(null, article);
        }
        if (article != null && article.getSource() != null && article.getSource().getId() != null) {
            voa.trackActionArticleView(article);
        }
    }

    public void trackSmartNewsView(Station station, NewsArticle article) {
        if (audioNow != null) {
            audioNow.trackSmartNewsView(station, article);
        }
    }

    public void trackSmartNewsOpenLink(Station station, NewsArticle article) {
        if (audioNow != null) {
            audioNow.trackSmartNewsOpenLink(station, article);
        }
    }

    public void trackWebAppView(Station station, String url) {
        if (audioNow != null) {
            audioNow.trackWebAppView(station, url);
        }
    }

    public void trackWebAppAction(Station station, String application, String itemId, String actionType, String actionValue) {
        if (audioNow != null) {
            audioNow.trackWebAppAction(station, application, itemId, actionType, actionValue);
        }
    }

    public void trackChatEvent(Station station, String chatTopicName, String chatTopicId, Event.NameEnum eventName, Event.ScreenEnum screen) {
        if (audioNow != null) {
            audioNow.trackChatEvent(station, chatTopicName, chatTopicId, eventName, screen);
        }
        voa.trackActionChat();
    }

    /**
     * Tracks the view of a chat topic.
     */
    public void trackChaView(Station station, String chatTopicName, String chatTopicId) {
        if (audioNow != null) {
            audioNow.trackChatView(station, chatTopicName, chatTopicId);
        }
        voa.trackStateChatIndex();
    }

    /**
     * Tracks every call attempt, confirmed or not.
     */
    public void trackCallAction(Station station, String phoneNumber) {
        if (audioNow != null) {
            audioNow.trackCallAction(station, phoneNumber);
        }
    }

    /**
     * Tracks the dialer being opened for a call.
     */
    public void trackCallEvent(Station station, String phoneNumber) {
        voa.trackActionDial();
    }

    public void trackNotificationStatusChange(String stationId, boolean enabled) {
        voa.trackActionSelectNotification(enabled);
    }

    public void trackNotificationOpened(String stationId, String notificationId) {
        if (audioNow != null) {
            audioNow.trackNotificationOpened(getStation(stationId), notificationId);
        }
    }

    /**
     * The value sent is the local time the alarm went off.
     */
    public void trackAlarmTriggered(Station station, String streamId, String streamName) {
        Log.d(TAG, "trackAlarmTriggered " + streamId + " " + streamName);
        if (audioNow != null) {
            String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
            audioNow.trackAlarmAction(station, Event.NameEnum.ALARM_TRIGGERED, time);
        }
    }

    /**
     * Tracks the start of a sleep timer of the given minutes.
     */
    public void trackSleepTimer(Station station, long minutes) {
        if (audioNow != null) {
            audioNow.trackSleepTimeAction(station, String.valueOf(minutes));
        }
    }

    /**
     * Called by ReferrerManager with the install referrer. Kept until setupProfile when it comes
     * earlier.
     */
    public synchronized void trackInstall(Referrer referrer) {
        if (audioNow != null) {
            audioNow.trackInstallAction(referrer);
        } else {
            pendingInstall = referrer;
        }
    }

    public void trackError(Station station, Event.NameEnum error, String message, Throwable throwable) {
        if (audioNow != null) {
            audioNow.trackError(error, station, message, throwable != null ? throwable.toString() : null);
        }
    }

    public void trackError(String stationId, Event.NameEnum error, String message, Throwable throwable) {
        trackError(getStation(stationId), error, message, throwable);
    }

    public void trackLayoutError(String stationId, String message, String messageDetail) {
        if (audioNow != null) {
            audioNow.trackError(Event.NameEnum.LAYOUT, getStation(stationId), message, messageDetail);
        }
    }

    /**
     * Turns a player entry event into a player event. Preparing and idle states are not tracked,
     * and a state repeated for the same stream (as Cast status updates do) counts once.
     */
    private void trackEntryEvent(EntryEvent entryEvent) {
        Stream stream = entryEvent.getEntry();
        PlayerEvent playerEvent = toPlayerEvent(entryEvent.getState());
        if (stream == null || playerEvent == null) {
            return;
        }
        if (playerEvent == lastPlayerEvent && stream.getId() != null && stream.getId().equals(lastPlayerStreamId)) {
            return;
        }
        lastPlayerEvent = playerEvent;
        lastPlayerStreamId = stream.getId();

        if (audioNow != null) {
            audioNow.trackPlayerEvent(playerEvent, getStationForChannel(stream.getChannel()), stream, entryEvent.getPlayMs());
        }
        voa.trackActionStream(playerEvent, stream);
    }

    private static PlayerEvent toPlayerEvent(EntryEvent.State state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case STARTED: return PlayerEvent.PLAY;
            case PAUSED: return PlayerEvent.PAUSE;
            case STOPPED: return PlayerEvent.STOP;
            case END: return PlayerEvent.END;
            case ERROR: return PlayerEvent.ERROR;
            default: return null;
        }
    }

    /**
     * A screen view for AudioNow, which also counts as a station view for RFI when it has a
     * station.
     */
    private void trackScreen(Station station, ScreenName screenName, String itemId) {
        if (audioNow != null) {
            if (itemId != null) {
                audioNow.trackScreenView(station, screenName.name(), itemId);
            } else {
                audioNow.trackScreenView(station, screenName.name());
            }
        }
        if (station != null) {
            rfi.trackStationView();
        }
    }

    private static Station getStation(String stationId) {
        if (stationId == null || StationManager.getInstance() == null) {
            return null;
        }
        return StationManager.getInstance().getStation(stationId);
    }

    private static Station getStationForChannel(Channel channel) {
        if (channel == null || StationManager.getInstance() == null) {
            return null;
        }
        return StationManager.getInstance().getStationForChannel(channel.getId());
    }
}
