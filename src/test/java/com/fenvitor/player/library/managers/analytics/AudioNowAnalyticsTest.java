/*
 * Checks the statistics path from start to finish. Playing, pausing and screen views store
 * StatisticEvent rows in the default Realm. Once the shadow clock moves past a minute, the stored
 * batch is sent to the backend and the rows are deleted. Both tests poll two things through
 * TestApp.waitFor: the names still stored locally, and the events the backend received, each
 * rebuilt as a JSONObject from its text. The second test checks that an event whose source text
 * matches no known value does not hold back the event stored after it.
 */
package com.fenvitor.player.library.managers.analytics;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.RealmManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.ExoPlayerService;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * AudioNow statistics: what a session tracks is kept in the local store, uploaded to the server
 * in a batch and removed once the server took it.
 */
@RunWith(AppTestRunner.class)
public class AudioNowAnalyticsTest {

    @Test
    public void sessionEventsArriveAtTheServerAndLeaveTheLocalStore() throws JSONException {
        final BackendServer backend = TestApp.backend();
        TestApp.startApp();
        Robolectric.buildService(ExoPlayerService.class).create();
        // firstStream waits for PlayerManager's last event to carry the station's first stream,
        // which is then played.
        Stream stream = firstStream();
        PlayerManager.getInstance().play(stream);
        waitForState(EntryEvent.State.STARTED);
        AnalyticsManager.getInstance().trackScreenView(StationManager.getInstance().getStation("radioespn980"),
                AnalyticsManager.ScreenName.news_list);
        PlayerManager.getInstance().pause();
        waitForState(EntryEvent.State.PAUSED);
        TestApp.waitFor("the pause in the local store", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stored names are uppercase ("PAUSE") while the events sent carry lowercase names
                // ("pause"), so each check uses the spelling of its own side.
                return storedNames().contains("PAUSE");
            }
        });

        // The stored events are sent a minute after the first was stored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        // 61 seconds is one second past the minute, enough to trigger the upload.
        TestApp.waitFor("the session's events at the server, gone from the store", new Callable<Boolean>() {
            @Override
            public Boolean call() throws JSONException {
                List<String> sent = new ArrayList<>();
                for (JSONObject event : sentEvents(backend)) {
                    // Each event is reduced to "type name stationId" so one contains() check
                    // covers all three fields.
                    sent.add(event.optString("type") + " " + event.optString("name") + " " + event.optString("stationId"));
                }
                // An empty store is required together with the sent events, so both the upload and
                // the deletion have happened.
                return sent.contains("view news_list radioespn980") && sent.contains("player play radioespn980")
                        && sent.contains("player pause radioespn980") && storedNames().isEmpty();
            }
        });
        // The pause event that was sent carries the id of the stream that was played.
        for (JSONObject event : sentEvents(backend)) {
            if ("pause".equals(event.optString("name"))) {
                assertEquals(stream.getId(), event.optString("streamId"));
            }
        }
    }

    @Test
    public void anEventWithATextThatNamesNoKnownValueHoldsBackNoLaterEvent() {
        final BackendServer backend = TestApp.backend();
        TestApp.startApp();
        Station station = StationManager.getInstance().getStation("radioespn980");
        NewsArticle article = new NewsArticle();
        // "instagram" is the source text that, by the test's name, matches no known value; this
        // event is stored ahead of the screen view.
        article.setSourceType("instagram");
        AnalyticsManager.getInstance().trackSmartNewsView(station, article);
        AnalyticsManager.getInstance().trackScreenView(station, AnalyticsManager.ScreenName.news_list);
        // The wait is on news_list, which is stored second, so both events are already in the
        // store.
        TestApp.waitFor("both in the local store", () -> storedNames().contains("news_list"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        TestApp.waitFor("both at the server, gone from the store", () -> {
            List<String> sent = new ArrayList<>();
            for (JSONObject event : sentEvents(backend)) {
                sent.add(event.optString("name"));
            }
            return sent.contains("smart_news_detail") && sent.contains("news_list") && storedNames().isEmpty();
        });
    }

    /** The stand-in's JSON trees come from outside the sandbox, so they are read from their text. */
    private static List<JSONObject> sentEvents(BackendServer backend) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (Object event : backend.getStatisticEvents()) {
            // Each received event is parsed again from its toString text.
            events.add(new JSONObject(event.toString()));
        }
        return events;
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Reads every StatisticEvent row in the default Realm; an empty list means everything was
        // uploaded and removed.
        for (StatisticEvent event : RealmManager.getInstance().getDefaultInstance().where(StatisticEvent.class).findAll()) {
            names.add(event.getName());
        }
        return names;
    }

    /**
     * Waits until PlayerManager's last event carries an entry and returns that stream.
     */
    private static Stream firstStream() {
        TestApp.waitFor("the station's first stream", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                EntryEvent last = PlayerManager.getInstance().getLastEvent();
                return last != null && last.getEntry() != null;
            }
        });
        return PlayerManager.getInstance().getLastEvent().getEntry();
    }

    /**
     * Reads the state of the last event on each poll; that event must already exist, which
     * firstStream makes sure of.
     */
    private static void waitForState(final EntryEvent.State state) {
        TestApp.waitFor("the player to be " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getInstance().getLastEvent().getState() == state;
            }
        });
    }
}
