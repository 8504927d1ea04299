/*
 * Reports page views and user actions to the Adobe Mobile SDK. The constructor decides once
 * whether tracking is on and stores that in used, which gates every SDK call. When tracking is on,
 * it also follows app visibility to start and pause lifecycle collection. The public trackState
 * methods pass a fixed page name, section and content type to trackState. The trackAction methods
 * derive an action name and optional context values for trackAction. Both helpers add the current
 * localization name as "language". Channel and stream sections are localized strings keyed by
 * channel id.
 */
package com.fenvitor.player.library.managers.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.SocialItem;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Class to handle the Adobe analytics
 * <p/>
 * It relies on ADBMobileConfig.json being present in the assets folder.
 * If it does not exist then this class does nothing.
 */
public class VOAAnalyticsMananager {

    private static final String TAG = VOAAnalyticsMananager.class.getSimpleName();

    /**
     * False makes every tracking call a no-op and makes updateURL return its input unchanged;
     * arguments are still evaluated before that check.
     */
    private boolean used;

    public VOAAnalyticsMananager(Context context) {
        try {
            // list("") only lists the asset root, so a config file in a subfolder is not found;
            // any exception while listing leaves tracking off.
            used = Arrays.asList(context.getResources().getAssets().list("")).contains("ADBMobileConfig.json");
        } catch (Exception e) {
            used = false;
        }
        if (used) {
            // The SDK gets its context before the visibility subscription below can call into it.
            Config.setContext(context);

            Config.setDebugLogging(true);

            // Each instance adds one subscriber that is never unsubscribed: visible starts
            // lifecycle collection and hidden pauses it.
            AppStateManager.getInstance().getAppVisibleObservable().subscribe(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean visible) {
                            Log.d(TAG, "onAppVisible " + visible);
                            if (visible) {
                                Config.collectLifecycleData();
                            } else {
                                Config.pauseCollectingLifecycleData();
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // After an error the Rx subscription ends, so lifecycle start and
                            // pause stop following visibility.
                            throwable.printStackTrace();
                        }
                    }
            );
        }
    }

    /**
     * Every state carries language, section and contentType; section is null when no channel was
     * found.
     */
    private void trackState(String state, String section, String contentType) {
        if (used) {
            Log.d(TAG, "trackState " + state + ", " + section + ", " + contentType);

            Map<String, Object> data = new HashMap<>();
            data.put("language", LocalizationManager.getInstance().getLocalization().getName());
            data.put("section", section);
            data.put("contentType", contentType);

            Analytics.trackState(state, data);
        }
    }

    public void trackStateHomePage() {
        trackState("Homepage", "home", "index");
    }

    public void trackStateNotifications() {
        trackState("Notifications", "settings", "settings");
    }

    public void trackStateChannel(Channel channel) {
        String contentType = "audio";
        // Only the first stream decides audio or video; an empty stream list throws here even when
        // tracking is off.
        if (Util.isVideo(channel.getStreams().get(0))) {
            contentType = "video";
        }

        // The channel's display name is used as the state name.
        trackState(channel.getName(), getSection(channel), contentType);
    }

    public void trackStateAudioIndex() {
        trackState("Audio Index", "audio shows", "index");
    }

    public void trackStateVideoIndex() {
        trackState("Video Index", "video shows", "index");
    }

    public void trackStateNewsIndex() {
        trackState("News Index", "news", "index");
    }

    public void trackStateChatIndex() {
        trackState("Chat Index", "chat", "index");
    }

    public void trackStateAboutApp() {
        trackState("About App", "app information", "app information");
    }

    public void trackStateLicensesPage() {
        trackState("Licenses Page", "app information", "app information");
    }

    public void trackStateSettings() {
        trackState("Settings", "settings", "settings");
    }

    /**
     * language, section and contentType are always sent; each optional value is added only when
     * non-null, so missing values are omitted rather than sent as null. quality goes out under
     * "streamQuality" and smDestination under "SMDestination".
     */
    private void trackAction(String action, String section, String contentType, String smDestination, String headline, Date pubDate, String mediaType, String mediaName, String quality, String notification) {
        if (used) {
            Log.d(TAG, "trackAction " + action + ", " + section + ", " + contentType);

            Map<String, Object> data = new HashMap<>();
            data.put("language", LocalizationManager.getInstance().getLocalization().getName());
            data.put("section", section);
            data.put("contentType", contentType);
            if (smDestination != null) {
                data.put("SMDestination", smDestination);
            }
            if (headline != null) {
                data.put("headline", headline);
            }
            if (pubDate != null) {
                data.put("pubDate", pubDate);
            }
            if (mediaType != null) {
                data.put("mediaType", mediaType);
            }
            if (mediaName != null) {
                data.put("mediaName", mediaName);
            }
            if (quality != null) {
                data.put("streamQuality", quality);
            }
            if (notification != null) {
                data.put("notification", notification);
            }

            Analytics.trackAction(action, data);
        }
    }

    public void trackActionArticleView(Article article) {
        // the section key uses at most the last 40 characters of the source id
        String section = StringsManager.getInstance().getString("an_voa_section_" + article.getSource().getId().substring(Math.max(0, article.getSource().getId().length() - 40)));

        // Example: a 50-character source id keeps characters 10 to 49, while a 12-character id
        // gives max(0, -28) = 0 and is used whole.
        Log.d(TAG, "section=" + section);

        // Only the headline and publication date are added as extra context for an article.
        trackAction("ARTICLE_VIEW", section, "article", null, article.getArticleTitle(), article.getDate(), null, null, null, null);
    }

    public void trackActionChat() {
        trackAction("CHAT", "chat", "chat", "other", null, null, null, null, null, null);
    }

    public void trackActionStream(AnalyticsManager.PlayerEvent type, Stream stream) {
        String eventText = "OD";
        String mediaType = "ondemand";
        if (stream.getLive()) {
            eventText = "LIVE";
            mediaType = "live";
        }

        // Any event other than PLAY, including END on a live stream, gets the "_PAUSE" suffix.
        String actionText = "_PAUSE";
        if (type == AnalyticsManager.PlayerEvent.PLAY) {
            actionText = "";
        }

        // END becomes a completion only for on-demand streams, since a live stream has no end to
        // reach.
        if (type == AnalyticsManager.PlayerEvent.END && !stream.getLive()) {
            actionText = "";
            eventText = "COMPLETE";
        }

        // Examples: live PLAY gives "PLAY_LIVE", live END gives "PLAY_LIVE_PAUSE", on-demand PLAY
        // gives "PLAY_OD", and on-demand END gives "PLAY_COMPLETE".
        String action = "PLAY_" + eventText + actionText;

        String contentType = "audio";
        if (Util.isVideo(stream)) {
            contentType = "video";
        }

        // The stream's creation time is sent as pubDate and its name as mediaName.
        trackAction(action, getSection(stream), contentType, null, null, stream.getCreationTime(), mediaType, stream.getName(), null, null);
    }

    /**
     * The media name comes from the player's last entry when both the event and its entry exist;
     * otherwise the key is omitted.
     */
    public void trackActionDial() {
        String mediaName = null;
        EntryEvent entryEvent = PlayerManager.getInstance().getLastEvent();
        if (entryEvent != null && entryEvent.getEntry() != null) {
            mediaName = entryEvent.getEntry().getName();
        }

        trackAction("CLICK_DIAL", "dial in", "dial in", null, null, null, null, mediaName, null, null);
    }

    public void trackActionShare(Stream stream, String destination) {
        String contentType = "audio";
        if (Util.isVideo(stream)) {
            contentType = "video";
        }
        String mediaType = "ondemand";
        if (stream.getLive()) {
            mediaType = "live";
        }

        // A null destination is reported as "other", so SMDestination is always present for
        // shares.
        trackAction("SHARE", getSection(stream), contentType, destination != null ? destination : "other", null, stream.getCreationTime(), mediaType, stream.getName(), null, null);
    }

    public void trackActionSelectQuality(ChannelsManager.Quality quality) {
        String qualityString = null;
        // A null quality throws NullPointerException in the switch; an unlisted value leaves
        // qualityString null, so streamQuality is omitted.
        switch (quality) {
            case High: qualityString = "high"; break;
            case Med: qualityString = "medium"; break;
            case Low: qualityString = "low"; break;
            default: break;
        }

        trackAction("SELECT_QUALITY", "settings", "settings", null, null, null, null, null, qualityString, null);
    }

    public void trackActionSelectNotification(boolean on) {
        trackAction("SELECT_NOTIFICATION", "settings", "settings", null, null, null, null, null, null, on ? "on" : "off");
    }

    public void trackActionSocialLink(SocialItem socialItem) {
        String destination = "other";
        // The checks are case-sensitive and the first match wins; for example, a URL containing
        // both "twitter" and "google" is reported as Twitter.
        if (socialItem.getUrl().contains("facebook")) {
            destination = "Facebook";
        } else if (socialItem.getUrl().contains("twitter")) {
            destination = "Twitter";
        } else if (socialItem.getUrl().contains("google")) {
            destination = "Google+";
        }

        trackAction("CLICK_SM_LINK", "social", "social", destination, null, null, null, null, null, null);
    }

    /**
     * A stream with no channel yields a null section.
     */
    private String getSection(Stream stream) {
        return getSection(stream.getChannel());
    }

    private String getSection(Channel channel) {
        String section = null;
        if (channel != null) {
            // Unlike the article key, the channel id is used whole, with no trimming to 40
            // characters.
            section = StringsManager.getInstance().getString("an_voa_section_" + channel.getId());
        }
        return section;
    }

    public String updateURL(String url) {
        // Only when tracking is on does the SDK append its visitor parameters; otherwise the URL
        // passes through as given.
        return used ? Visitor.appendToURL(url) : url;
    }
}
