/*
 * Checks the ad rules around playback, the activity reference AdsManager holds, and the billing
 * state when no purchase has been made. Three Robolectric shadows replace the interstitial classes
 * so that no ad network is reached. The Admob and DFP shadows answer isLoaded with false and
 * record each call, while the MoPub shadow is ready only when a static flag says so and dismisses
 * itself as soon as it is shown. Tests start the app through TestApp and backdate the stored
 * install time to end the free period. They create ExoPlayerService, drive PlayerManager, and wait
 * on the state of its last event. Private fields of AdsManager and PlayBillingManager are read by
 * reflection through field().
 */
package com.fenvitor.player.library.managers.ads;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.billing.PlayBillingManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.ExoPlayerService;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.MopubInterstitialConfig;
import com.fenvitor.playerlibrary.model.StationAdConfig;
import com.fenvitor.playerlibrary.model.Stream;
import com.fenvitor.playerlibrary.model.TriggeredAdConfig;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ad rules around playback (the pause interstitial, the free period, the preroll listener),
 * the activity AdsManager keeps, and the billing state of an unpaid app.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {AdsManagerTest.AskedInterstitial.class, AdsManagerTest.ReadyMoPub.class,
        AdsManagerTest.AskedPublisherInterstitial.class})
public class AdsManagerTest {

    /** Counts the times the app asks whether an Admob interstitial is ready; none fills. */
    @Implements(InterstitialAd.class)
    public static class AskedInterstitial {
        /**
         * The counter is static, so tests can read it without the shadow instance; it lasts across
         * tests, so each test sets it to 0 just before the step it checks.
         */
        static final AtomicInteger asked = new AtomicInteger();

        @Implementation
        public boolean isLoaded() {
            // Because the answer is always false, no Admob ad ever fills, and playback has to go
            // on without one.
            asked.incrementAndGet();
            return false;
        }
    }

    /** Records the units of the DFP interstitials that the app asks to show; none fills. */
    @Implements(PublisherInterstitialAd.class)
    public static class AskedPublisherInterstitial {
        /**
         * A copy-on-write list lets the test check contains() while isLoaded calls keep appending
         * to it.
         */
        static final List<String> asked = new CopyOnWriteArrayList<>();
        @RealObject
        PublisherInterstitialAd real;

        @Implementation
        public boolean isLoaded() throws Exception {
            // The unit is read from the real object's private adUnitId field, so the test sees
            // exactly the unit the app asked for.
            Field unit = PublisherInterstitialAd.class.getDeclaredField("adUnitId");
            unit.setAccessible(true);
            asked.add((String) unit.get(real));
            return false;
        }
    }

    /** A MoPub interstitial that fills when told to; showing it is dismissed at once. */
    @Implements(MoPubInterstitial.class)
    public static class ReadyMoPub {
        /**
         * The test sets ready before each preroll call, and shown counts how many times show() was
         * called.
         */
        static boolean ready;
        static int shown;
        @RealObject
        MoPubInterstitial real;

        @Implementation
        public boolean isReady() {
            return ready;
        }

        @Implementation
        public boolean show() throws Exception {
            shown++;
            // The real object's own listener is told at once that the ad was dismissed, so the ad
            // manager sees a shown-and-closed ad in a single step.
            Field listener = MoPubInterstitial.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((MoPubInterstitial.InterstitialAdListener) listener.get(real)).onInterstitialDismissed(real);
            return true;
        }
    }

    @Test
    public void pauseAfterTheFreePeriodAsksForThePauseInterstitialAndPlaybackGoesOnWithoutFill() {
        TestApp.backend();
        // The install time is written before the app starts, so the free period has already run
        // out when ads are decided.
        installedLongAgo();
        TestApp.startApp();
        Stream stream = playFirstStream();

        // The counter is reset after playback has started, so only the asks caused by the pause
        // are counted.
        AskedInterstitial.asked.set(0);
        PlayerManager.getInstance().pause();
        waitForState(EntryEvent.State.PAUSED);
        TestApp.waitFor("the pause interstitial to be asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AskedInterstitial.asked.get() > 0;
            }
        });

        // Resuming the same stream must still reach STARTED even though no interstitial filled.
        PlayerManager.getInstance().play(stream);
        waitForState(EntryEvent.State.STARTED);
    }

    @Test
    public void playingAStreamOfAChannelWithAPlayAdAsksForItsUnitAndPlaysAfterNoFill() throws Exception {
        TestApp.backend();
        installedLongAgo();
        TestApp.startApp();
        // The player service is created so that play can actually start.
        Robolectric.buildService(ExoPlayerService.class).create();
        final AdsManager ads = AdsManager.getInstance();
        // Waits until AdsManager holds the station's ad config in its private field before the
        // test looks at channels.
        TestApp.waitFor("the station's ad config", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return field(ads, "stationAdConfig") != null;
            }
        });
        Stream episode = null;
        // Looks for the harbor-podcast channel among the default station's channels and takes its
        // first stream; if the channel is missing, episode stays null.
        for (Channel channel : ChannelsManager.getInstance().getChannels("radioespn980")) {
            if (channel.getId().equals("harbor-podcast")) {
                episode = channel.getStreams().get(0);
            }
        }

        AskedPublisherInterstitial.asked.clear();
        PlayerManager.getInstance().play(episode);
        TestApp.waitFor("the channel's pre-roll unit to be asked for", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once isLoaded has been called for this exact unit.
                return AskedPublisherInterstitial.asked.contains("/6499/example/interstitial");
            }
        });
        waitForState(EntryEvent.State.STARTED);
        // The entry that ends up playing is the episode itself, so the ad step neither replaced it
        // nor skipped it.
        assertEquals(episode.getId(), PlayerManager.getInstance().getLastEvent().getEntry().getId());
    }

    @Test
    public void inTheFreePeriodPausingAsksForNoAd() {
        // installedLongAgo is not called, so the install time is recent and the free period is
        // still running.
        TestApp.backend();
        TestApp.startApp();
        playFirstStream();

        AskedInterstitial.asked.set(0);
        PlayerManager.getInstance().pause();
        waitForState(EntryEvent.State.PAUSED);
        TestApp.waitFor("the pause ad to be held back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends on the AdsManager log line saying the free time is not over; the
                // assertion then shows that not even isLoaded was called.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManager")) {
                    if ("free time not over".equals(item.msg)) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(0, AskedInterstitial.asked.get());
    }

    @Test
    public void moPubPrerollReleasesTheListenerWhenNotReadyWhenDismissedAndWithinTheRate() throws Exception {
        TestApp.backend();
        installedLongAgo();
        SingleScreenActivity activity = TestApp.startApp();
        // Builds a MoPub preroll triggered on PLAY with a rate of 300, puts it straight into the
        // private per-station map, and lets setupStationConfigs build the ad from it.
        MopubInterstitialConfig preroll = new MopubInterstitialConfig();
        preroll.setId("mopub-preroll");
        preroll.setAdUnit("mopub-unit");
        preroll.setTriggers(Collections.singletonList(TriggeredAdConfig.TriggersEnum.PLAY));
        preroll.setRate(300L);
        StationAdConfig config = new StationAdConfig();
        config.setStationAds(Arrays.<AdvertisingConfig>asList(preroll));
        AdsManager ads = AdsManager.getInstance();
        this.<Map<String, StationAdConfig>>field(ads, "stationAdConfigMap").put("radioespn980", config);
        ads.setupStationConfigs(activity, StationManager.getInstance().getStation("radioespn980"));
        Stream stream = firstStream();

        // When the ad is not ready, playback is still released once and nothing is shown.
        ReadyMoPub.ready = false;
        assertEquals(1, preroll(ads, stream));
        assertEquals(0, ReadyMoPub.shown);

        ReadyMoPub.ready = true;
        // When the ad is ready, it is shown once, and the shadow's immediate dismissal releases
        // playback.
        assertEquals(1, preroll(ads, stream));
        assertEquals(1, ReadyMoPub.shown);

        // Within the 300 s rate the ready ad is not shown again, and playback is released.
        assertEquals(1, preroll(ads, stream));
        assertEquals(1, ReadyMoPub.shown);
    }

    @Test
    public void cleanActivityLetsGoOnlyOfTheActivitySetUpLast() throws Exception {
        TestApp.backend();
        SingleScreenActivity first = TestApp.startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleScreenActivity.class);
        intent.putExtra(SingleScreenActivity.KEY_STATION_ID, "radioespn980");
        final SingleScreenActivity second = TestApp.showStation(intent);
        // Waits until AdsManager's private activity field points at the second screen.
        TestApp.waitFor("the second screen's ad set-up", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return field(AdsManager.getInstance(), "activity") == second;
            }
        });

        // Finishing the older screen must leave the reference on the second one, and runFor gives
        // the lifecycle callbacks time to run.
        first.finish();
        TestApp.runFor(100);
        assertSame(second, field(AdsManager.getInstance(), "activity"));

        second.finish();
        TestApp.runFor(100);
        // Once the screen that was set up last finishes, the reference is cleared to null.
        assertNull(field(AdsManager.getInstance(), "activity"));
    }

    @Test
    public void billingReportsNoPurchaseUnlessThePlayStoreHasOne() throws Exception {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        PlayBillingManager.initialize(activity);
        // The first initialize has no purchases, so after one history answer the purchase map is
        // empty.
        waitForPurchaseHistory(1);
        assertTrue(this.<Map<String, Purchase>>field(PlayBillingManager.getInstance(), "purchaseMap").isEmpty());

        // Supplies one purchase of no_ads, and the finally block clears it so later tests see no
        // purchase.
        BillingClient.setPurchasesForTest(Collections.singletonList(new Purchase("{\"productId\":\"no_ads\"}", "sig")));
        try {
            PlayBillingManager.initialize(activity);
            // Log lines build up across both initializations, so the second answer is the second
            // line counted.
            waitForPurchaseHistory(2);
            assertEquals(Collections.singleton("no_ads"),
                    this.<Map<String, Purchase>>field(PlayBillingManager.getInstance(), "purchaseMap").keySet());
        } finally {
            BillingClient.setPurchasesForTest(null);
        }
    }

    // The count must equal answers exactly, so an extra answer keeps the wait running instead of
    // passing.
    private static void waitForPurchaseHistory(final int answers) {
        TestApp.waitFor("the purchase history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int count = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayBillingManager")) {
                    count += item.msg.startsWith("onPurchaseHistoryResponse") ? 1 : 0;
                }
                return count == answers;
            }
        });
    }

    private static void installedLongAgo() {
        // Stores an install time of 1 ms after the epoch; commit writes synchronously, so the
        // value is saved before the method returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsManager", Context.MODE_PRIVATE)
                .edit().putLong("install_time", 1L).commit();
    }

    // Waits until PlayerManager's last event carries an entry and returns that entry without
    // playing it.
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

    /** Plays the station's first stream as its play button does, with the player service running. */
    private static Stream playFirstStream() {
        Robolectric.buildService(ExoPlayerService.class).create();
        Stream stream = firstStream();
        PlayerManager.getInstance().play(stream);
        waitForState(EntryEvent.State.STARTED);
        return stream;
    }

    // Polls the state of the last event, which must already exist; firstStream makes sure it does
    // before this is used.
    private static void waitForState(final EntryEvent.State state) {
        TestApp.waitFor("the player to be " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getInstance().getLastEvent().getState() == state;
            }
        });
    }

    /** Asks for the preroll of the stream and returns how often playback was released. */
    private static int preroll(AdsManager ads, Stream stream) {
        // closed counts the releases; after the first release, running 100 ms more catches any
        // duplicate, so a return of 1 means exactly one release.
        final AtomicInteger closed = new AtomicInteger();
        ads.showPrerollAds(stream, new AdsManager.AdsListener() {
            @Override
            public void onTriggerAdClosed() {
                closed.incrementAndGet();
            }
        });
        TestApp.waitFor("playback to be released", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closed.get() > 0;
            }
        });
        TestApp.runFor(100);
        return closed.get();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException; the cast to T is unchecked.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
