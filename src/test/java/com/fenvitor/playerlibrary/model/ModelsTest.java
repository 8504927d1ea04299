/*
 * Decodes two of the backend's JSON answers through the app's own ANRetrofit builder, so the app's
 * mapping is what turns the JSON into model objects. The backend is started once for the class.
 * Each service is built after ProfileManager and LocalizationManager are initialized, and its
 * RxJava observable is blocked on for its first value. The tests check that each stream links back
 * to its own channel object and that ad configs come out as their concrete subclasses.
 */
package com.fenvitor.playerlibrary.model;

import android.content.Context;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fenvitor.playerlibrary.api.AdsApi;
import com.fenvitor.playerlibrary.api.StationsApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The server's JSON read through the app's own Retrofit and Jackson setup.
 */
@RunWith(AppTestRunner.class)
public class ModelsTest {

    @BeforeClass
    public static void startBackend() {
        // startInProcess returns the already running shared server when one exists, so other test
        // classes reuse it.
        BackendServer.startInProcess();
    }

    private static <T> T service(Class<T> type) {
        Context context = RuntimeEnvironment.getApplication();
        ProfileManager.initialize(context);
        LocalizationManager.initialize(context);
        // The base address comes from the an_player_api string resource, so requests go where the
        // app itself would send them.
        return new ANRetrofit.Builder<T>().baseUrl(context.getString(R.string.an_player_api))
                .setService(type).build().getService();
    }

    @Test
    public void streamsKnowTheirChannel() {
        List<Channel> channels = service(StationsApi.class).getChannels("radioespn980", "high")
                .toBlocking().first();
        for (Channel channel : channels) {
            for (Stream stream : channel.getStreams()) {
                // assertSame checks identity: each stream must hold the very channel object that
                // lists it, not an equal copy.
                assertSame(channel, stream.getChannel());
            }
        }
        // The first stream of the first channel is expected to be a live MP3 stream.
        Stream live = channels.get(0).getStreams().get(0);
        assertEquals(Stream.TypeEnum.MP3, live.getType());
        assertTrue(live.getLive());
    }

    @Test
    public void adConfigsAreReadAsTheirSubtypes() {
        StationAdConfig config = service(AdsApi.class).getStationConfigs("radioespn980")
                .toBlocking().first();
        // Station ads are read in order: a banner at index 0 and an interstitial at index 1.
        assertTrue(config.getStationAds().get(0) instanceof AdmobBannerConfig);
        TriggeredAdConfig interstitial = (TriggeredAdConfig) config.getStationAds().get(1);
        assertTrue(interstitial instanceof AdmobInterstitialConfig);
        assertTrue(interstitial.getTriggers().contains(TriggeredAdConfig.TriggersEnum.PAUSE));
        // freeTime is compared as a Long, so the value must be decoded into that boxed type.
        assertEquals(Long.valueOf(60), interstitial.getFreeTime());
        // Channel ads are keyed by channel id, and view ads by view name.
        assertTrue(config.getChannelAds().get("harbor-podcast").get(0) instanceof DFPInterstitialConfig);
        assertTrue(config.getViewAds().get("home_native") instanceof DFPNativeConfig);
    }
}
