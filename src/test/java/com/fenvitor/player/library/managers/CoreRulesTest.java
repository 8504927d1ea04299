/*
 * Checks small rules of core helpers and managers: which streams count as playable, how the first
 * address is pulled out of a text, how a stored language is matched to localization ids, whether
 * followed topics survive a restart, which channel request a quality change sends, and how padding
 * and root component types are resolved. Most tests call the singletons directly. Tests that reach
 * the backend call TestApp.backend() before TestApp.initialize(), then use TestApp's wait or run
 * helpers for results that arrive asynchronously. Two private builders make Stream and
 * Localization models with only their type or id set.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.ui.engine.Padding;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.TextView;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Localization;
import com.fenvitor.playerlibrary.model.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the core managers and utilities that the app's features rest on.
 */
@RunWith(AppTestRunner.class)
public class CoreRulesTest {

    @Test
    public void onlyStreamsThePlayerPlaysArePlayableAndStopPlaysNull() {
        // A null stream counts as playable, which is how stopping is expressed; for a real stream,
        // only its type decides the outcome.
        assertTrue(Util.isPlayable(null));
        assertTrue(Util.isPlayable(stream(Stream.TypeEnum.AAC)));
        assertFalse(Util.isPlayable(stream(Stream.TypeEnum.HTML)));
        assertFalse(Util.isPlayable(stream(Stream.TypeEnum.CTL)));
        // isVideo and isAudio are separate from isPlayable: YouTube counts as video, and MP4 does
        // not count as audio.
        assertTrue(Util.isVideo(stream(Stream.TypeEnum.YOUTUBE)));
        assertFalse(Util.isAudio(stream(Stream.TypeEnum.MP4)));
    }

    @Test
    public void firstUrlOfAMessage() {
        // The first of the two addresses wins, and its query string is kept while the trailing
        // comma is not.
        assertEquals("https://example.com/a?b=1", StringUtil.getUrl("Read https://example.com/a?b=1 now, or http://x.org"));
        assertEquals("http://www.example.com", StringUtil.getUrl("see www.example.com"));
        // A text with no address gives null, not an empty string.
        assertNull(StringUtil.getUrl("no address here"));
    }

    @Test
    public void storedLanguageMatchesLocalizationIdsWhateverTheirCase() {
        Context context = RuntimeEnvironment.getApplication();
        // initialize must run before getInstance so the manager has a context to store the
        // language in.
        LocalizationManager.initialize(context);
        // The lowercase "eng" is stored before any localizations exist, so the match against "ENG"
        // is made later, when the list is set or read; the first entry, "SPA", is passed over.
        LocalizationManager.getInstance().setLanguage("eng");
        LocalizationManager.getInstance().setLocalizations(Arrays.asList(localization("SPA"), localization("ENG")));
        assertEquals("ENG", LocalizationManager.getInstance().getLocalization().getId());
    }

    @Test
    public void followedTopicsLastAcrossStarts() {
        TestApp.backend();
        TestApp.initialize();
        Context context = RuntimeEnvironment.getApplication();
        // A notification token is set before subscribing to the topic.
        com.fenvitor.player.library.managers.notifications.NotificationManager.getInstance().setToken("token-1");
        final List<Boolean> results = new ArrayList<>();
        // The callback gets true when the subscription went through, and results records each
        // answer in order.
        TopicsManager.getInstance().subscribe("harbor-podcast", new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean done) {
                results.add(done);
            }
        });
        TestApp.waitFor("the subscription", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertTrue(results.get(0));

        // Initializing again acts as a new app start, so the followed state must come back from
        // what was stored rather than from memory.
        TopicsManager.initialize(context);
        assertTrue(TopicsManager.getInstance().getTopicSubject("harbor-podcast").getValue());
        // A topic that was never followed reads false rather than null.
        assertFalse(TopicsManager.getInstance().getTopicSubject("harbor-live").getValue());
    }

    @Test
    public void aStationLoadedAfterAQualityChangeAsksOnlyForTheLatestQuality() {
        BackendServer backend = TestApp.backend();
        TestApp.initialize();
        // Visibility and the Low quality are set before the station's channels are first asked
        // for, so exactly one request carrying quality=Low is expected.
        AppStateManager.getInstance().setAppVisible(true);
        ChannelsManager.getInstance().setQuality(ChannelsManager.Quality.Low);
        ChannelsManager.getInstance().getObservable("valley-sports").subscribe();
        // Runs the app for 1000 ms so that every request it would send has been sent.
        TestApp.runFor(1000);
        List<String> asked = new ArrayList<>();
        for (String request : backend.getRequests()) {
            if (request.contains("stations/valley-sports/channels")) {
                asked.add(request);
            }
        }
        // The failure message lists every matching request, so a duplicate shows which qualities
        // were asked for.
        assertEquals(asked.toString(), 1, asked.size());
        assertTrue(asked.get(0), asked.get(0).endsWith("quality=Low"));
    }

    /**
     * The xhdpi qualifier fixes the screen density at 2, so 10 dp is 20 px and 4 dp is 8 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void layoutRulesEveryPaddingSideInDpAndEveryBuiltTypeAValidRoot() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // "text_padding" sets 4 for every side, and "text_padding_left" overrides only the left
        // side with 10.
        UIObject params = new UIObject(new UIAttribute("text_padding", 4), new UIAttribute("text_padding_left", 10));
        Padding padding = new Padding(new TextView(activity, null, null, params, null), "text_padding", 0);
        // The left side takes its specific value of 10, while the right side falls back to the
        // shared value of 4.
        assertEquals(Util.convertDpToPixel(10), padding.getPaddingLeft());
        assertEquals(Util.convertDpToPixel(4), padding.getPaddingRight());

        // Each listed name must be accepted as a valid root component type; the name itself is the
        // assertion message.
        for (String type : new String[]{"carousel", "program_articles_group", "payment_preview", "press_article",
                "press_category", "news_articles_group", "smart_news_articles_group"}) {
            assertTrue(type, UIComponentFactory.isTypeNameValid(type));
        }
    }

    private static Stream stream(Stream.TypeEnum type) {
        Stream stream = new Stream();
        stream.setType(type);
        return stream;
    }

    private static Localization localization(String id) {
        Localization localization = new Localization();
        localization.setId(id);
        return localization;
    }
}
