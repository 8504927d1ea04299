/*
 * Singleton that fetches per-station ad configuration from the player API, maps each ad to the
 * triggers or layout slots it serves, and drives interstitial, banner, native, companion and VAST
 * video ads from several ad SDKs. initialize must run before getInstance, and only once
 * PlayerManager and AppStateManager exist, because the constructor subscribes to both. Player
 * entry events fire the pause and stream-end triggers, and app visibility pauses or resumes
 * banners and VAST playback. A host calls getStationConfig, then setupStationConfigs once that
 * config is cached, then showPrerollAds for each stream, and registers layout views through
 * loadBanner, loadLayoutAd and renderAdsInPlayer. Triggered ads report their end through one
 * pending AdsListener, and inline VAST video state is broadcast as AdsEvent values through
 * subscribeToEntryEvents.
 */
package com.fenvitor.player.library.managers.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.MediaAdsPlayer;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.api.AdsApi;
import com.fenvitor.playerlibrary.model.AdmobBannerConfig;
import com.fenvitor.playerlibrary.model.AdmobInterstitialConfig;
import com.fenvitor.playerlibrary.model.AdmobNativeConfig;
import com.fenvitor.playerlibrary.model.AdsWizzAdConfig;
import com.fenvitor.playerlibrary.model.AdvertisingConfig;
import com.fenvitor.playerlibrary.model.BannerAdConfig;
import com.fenvitor.playerlibrary.model.DFPBannerConfig;
import com.fenvitor.playerlibrary.model.DFPInterstitialConfig;
import com.fenvitor.playerlibrary.model.DFPNativeConfig;
import com.fenvitor.playerlibrary.model.DFPVastConfig;
import com.fenvitor.playerlibrary.model.FacebookBannerConfig;
import com.fenvitor.playerlibrary.model.FacebookInterstitialConfig;
import com.fenvitor.playerlibrary.model.FacebookNativeConfig;
import com.fenvitor.playerlibrary.model.LayoutAdConfig;
import com.fenvitor.playerlibrary.model.MopubBannerConfig;
import com.fenvitor.playerlibrary.model.MopubInterstitialConfig;
import com.fenvitor.playerlibrary.model.MopubNativeConfig;
import com.fenvitor.playerlibrary.model.NativeAdConfig;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.StationAdConfig;
import com.fenvitor.playerlibrary.model.Stream;
import com.fenvitor.playerlibrary.model.TriggeredAdConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Network results are observed on the main thread and triggered ads are posted to a main-looper
 * Handler; only pauseBanners and resumeBanners are synchronized, and the rest of the state is
 * plain fields on the single instance.
 */
public class AdsManager {
    private static final String TAG = AdsManager.class.getSimpleName();
    private static final int WHAT_REFRESH = 1;
    /**
     * Delay in milliseconds, 60 s, before a failed interstitial load is retried by the SDK
     * listeners below.
     */
    private static final long REFRESH_TIME = 60000;
    private static final String KEY_INSTALL_TIME = "install_time";
    /**
     * Default free period after first install, 24 h in milliseconds, during which
     * canShowInterstitial refuses every interstitial; setupTriggerTimes or a per-ad freeTime
     * replaces it.
     */
    private static final long DEFAULT_NO_INTERSTITIAL_TIME = 86400000;
    /**
     * Default minimum gap between two shown interstitials, 10 min in milliseconds;
     * setupTriggerTimes or a per-ad rate replaces it.
     */
    private static final long DEFAULT_AD_RATE = 600000;
    private static AdsManager instance;
    /**
     * Set by playTriggeredAd each time it shows an interstitial; the starting 0 makes the rate
     * check pass on the first request.
     */
    private long lastInterstitialTime = 0;
    private long interstitialAdRate = DEFAULT_AD_RATE;
    /**
     * Read from or first written to preferences in the constructor, so the free period is counted
     * from the first launch, not from each launch.
     */
    private long installTime = 0;
    private long noInterstitialTime = DEFAULT_NO_INTERSTITIAL_TIME;
    private StationAdConfig stationAdConfig;
    /**
     * Cache keyed by station uid, filled only when an Observable from getStationConfig emits;
     * setupStationConfigs reads from it and does nothing useful on a miss.
     */
    private Map<String, StationAdConfig> stationAdConfigMap = new HashMap<>();
    private ANRetrofit<AdsApi> anRetrofit;
    private Subscription appStateSubscriber;
    private Subscription entrySubscriber;
    /**
     * ReplaySubject of size 1, so the latest AdsEvent is kept for late subscribers.
     */
    private Subject<AdsEvent, AdsEvent> adsEventSubject;
    /**
     * Built in the constructor with replay(1).autoConnect(), so it connects on the first
     * subscriber and every later subscriber receives the most recent event first.
     */
    private Observable<AdsEvent> adsEventObservable;

    /**
     * Upper-case hex MD5 of the device's ANDROID_ID, used as an extra test device id when
     * showTestAd is set and returned by getDeviceId.
     */
    private String deviceId;
    /**
     * The constructor replaces this instance with a plain Handler on the context's main looper;
     * the retry runnables and playTriggeredAd posts all go through that replacement.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case WHAT_REFRESH:
                    break;
            }
        }
    };

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Events are delivered on the main thread and errors are only printed; the caller owns the
     * returned Subscription and must unsubscribe it.
     */
    public Subscription subscribeToEntryEvents(Action1<AdsEvent> subscriber) {
        return adsEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Emits on the shared subject; subscribers see it after a hop through the computation
     * scheduler and then the main thread.
     */
    public void updateEntry(AdsEvent adsEvent) {
        adsEventSubject.onNext(adsEvent);
    }

    /**
     * Clears bannerAdConfig first so a banner from the previous station is not reused by
     * loadBanner while the new config is loading. The request is not sent until the returned
     * Observable is subscribed; it runs on the io scheduler, the doOnNext caches the result under
     * stationUid, and items arrive on the main thread.
     */
    public Observable<StationAdConfig> getStationConfig(String stationUid) {
        bannerAdConfig = null;
        return anRetrofit.getService()
                .getStationConfigs(stationUid)
                .doOnNext(new Action1<StationAdConfig>() {
                    @Override
                    public void call(StationAdConfig stationAdConfig) {
                        stationAdConfigMap.put(stationUid, stationAdConfig);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Walks the weak references, dropping those whose AdView was collected and pausing the rest,
     * so the list also shrinks as views go away.
     */
    private synchronized void pauseBanners() {
        Iterator<WeakReference<AdView>> iter = banners.iterator();
        while (iter.hasNext()) {
            AdView banner = iter.next().get();
            if (banner == null) {
                iter.remove();
            } else {
                banner.pause();
            }
        }
    }

    /**
     * Same traversal as pauseBanners, resuming each live AdView and removing cleared references.
     */
    private synchronized void resumeBanners() {
        Iterator<WeakReference<AdView>> iter = banners.iterator();
        while (iter.hasNext()) {
            AdView banner = iter.next().get();
            if (banner == null) {
                iter.remove();
            } else {
                banner.resume();
            }
        }
    }

    private Context context;
    private MediaAdsPlayer mediaAdsPlayer;
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdDisplayContainer mAdDisplayContainer;
    /**
     * IMA manager of the VAST ad currently loaded; set by AdsLoadedListener and destroyed on an
     * entry change, before a new VAST request, and after all ads complete.
     */
    private com.google.ads.interactivemedia.v3.api.AdsManager playingVastManager;

    /**
     * Builds the API client, the IMA loader, the device id and the event subject, then subscribes
     * to player entries and app visibility. PlayerManager.getInstance() and
     * AppStateManager.getInstance() must already return live instances, since both are
     * dereferenced here.
     */
    private AdsManager(Context context) {
        this.anRetrofit = new ANRetrofit.Builder()
                .baseUrl(context.getString(R.string.an_player_api))
                .setResolveSubtype(true)
                .setService(AdsApi.class)
                .build();
        // Replaces the field's initial Handler so postDelayed retries and posted ad runs execute
        // on the main looper.
        handler = new Handler(context.getMainLooper());
        this.context = context;

        mediaAdsPlayer = new MediaAdsPlayer(context);
        ImaSdkSettings settings = new ImaSdkSettings();
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(context, settings);

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                Log.e(TAG, "failed to load DFP VAST");
                interstitialClosed();
            }
        });
        // Successful VAST loads arrive in AdsLoadedListener, which stores the IMA manager in
        // playingVastManager and starts it.
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());

        // Test ads are off by default; with false, only the fixed test device id goes into each
        // request builder.
        showTestAd = false;
        //create a deviceIdentifier by hashing anything that is stable for the device
        final String deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // md5 falls back to an empty string if MD5 is unavailable, so toUpperCase never receives
        // null from it.
        deviceId = md5(deviceIdentifier).toUpperCase();
        adsEventSubject = ReplaySubject.createWithSize(1);
        // Emission and subscription both move to the computation scheduler; the replay stage is
        // what lets subscribers joining after an event still get it.
        adsEventObservable = adsEventSubject.observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation()).replay(1).autoConnect();

        // Each entry event with a non-null entry and id stops the media ads player, announces
        // CHANGE_STREAM and tears down any VAST ad, so no old ad keeps running over the new entry.
        entrySubscriber = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                if (entryEvent.getEntry() == null || entryEvent.getEntry().getId() == null)
                    return;
                mediaAdsPlayer.stop();
                updateEntry(new AdsEvent(AdsEvent.Type.CHANGE_STREAM));
                // The manager is destroyed but the field keeps pointing to it; a later visibility
                // change will call resume or pause on that destroyed instance.
                if (playingVastManager != null)
                    playingVastManager.destroy();

                // YouTube entries stop here, after the cleanup above, so they never get pause or
                // stream-end ads.
                if (entryEvent.getEntry().getType() == Stream.TypeEnum.YOUTUBE)
                    return;
                // The map may hold no config for PAUSE or STREAM_END; playTriggeredAd then
                // receives null and just calls interstitialClosed.
                if (entryEvent.getState() == EntryEvent.State.PAUSED) {
                    playTriggeredAd(triggeredAds.get(TriggeredAdConfig.TriggersEnum.PAUSE));
                } else if (entryEvent.getState() == EntryEvent.State.END) {
                    playTriggeredAd(triggeredAds.get(TriggeredAdConfig.TriggersEnum.STREAM_END));

                }
            }
        });
        // Preferences file is named after the class tag; install_time is written once, on the
        // first run where it reads 0.
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        installTime = prefs.getLong(KEY_INSTALL_TIME, 0);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            prefs.edit().putLong(KEY_INSTALL_TIME, installTime).apply();
        }

        // Visibility changes arrive on the main thread: hidden pauses the VAST ad and every
        // tracked Admob banner, visible resumes them.
        appStateSubscriber = AppStateManager.getInstance().getAppVisibleObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean visible) {
                        if (visible) {
                            if (playingVastManager != null)
                                playingVastManager.resume();
                            resumeBanners();
                        } else {
                            if (playingVastManager != null)
                                playingVastManager.pause();
                            pauseBanners();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //should never happen
                        Log.e(TAG, "How on earth can we have an error here?", throwable);
                    }
                });
    }

    /**
     * Weak, so an interstitial setup does not keep the activity alive; the Admob, DFP and Facebook
     * setups pass activityRef.get() straight to the SDK, and only the MoPub setup checks it for
     * null.
     */
    private WeakReference<AppCompatActivity> activityRef;
    /**
     * Container handed to IMA for VAST playback; it must be set through setAdsContainer before
     * setupAndPlayEmbeddedAd runs.
     */
    private RelativeLayout adsContainer;

    /**
     * Builds an Admob request starting from a fixed test device id, adds this device's hashed id
     * only when showTestAd is true, then adds each keyword of the config; null or empty keyword
     * lists add nothing.
     */
    private AdRequest.Builder getAdmobBuilder(AdvertisingConfig advertisingConfig) {
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        //add this device as a test device
        if (showTestAd)
            builder = builder.addTestDevice(deviceId);
        //load keywords from config
        if (advertisingConfig.getKeywords() != null && advertisingConfig.getKeywords().size() > 0)
            for (String keyword : advertisingConfig.getKeywords()) {
                builder.addKeyword(keyword);
            }
        return builder;
    }

    /**
     * Same steps as getAdmobBuilder for the DFP (Publisher) request builder used by DFP
     * interstitials and native ads.
     */
    private PublisherAdRequest.Builder getDFPBuilder(AdvertisingConfig advertisingConfig) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        //add this device as a test device
        if (showTestAd)
            builder = builder.addTestDevice(deviceId);
        //load keywords from config
        if (advertisingConfig.getKeywords() != null && advertisingConfig.getKeywords().size() > 0)
            for (String keyword : advertisingConfig.getKeywords()) {
                builder.addKeyword(keyword);
            }
        return builder;
    }

    /**
     * Last banner config found by mapAdsOnTriggers; loadBanner displays it right away in a new
     * parent, and getStationConfig clears it.
     */
    private BannerAdConfig bannerAdConfig;
    /**
     * Each loadBanner call appends a weak reference, so a later banner config from
     * mapAdsOnTriggers is applied to every parent still alive.
     */
    private List<WeakReference<ViewGroup>> stationBannerViews = new ArrayList<>();
    /**
     * Parent views for layout ads keyed by unit id; a newer registration for the same id replaces
     * the older one.
     */
    private Map<String, WeakReference<ViewGroup>> layoutAdViews = new HashMap<>();
    /**
     * Only Admob banners are added here, so only they follow pause and resume on app visibility.
     */
    private List<WeakReference<AdView>> banners = new ArrayList<>();

    /**
     * Trigger to config map, rebuilt by applyStationConfig and by showPrerollAds; when two configs
     * share a trigger the one mapped last wins.
     */
    private Map<TriggeredAdConfig.TriggersEnum, TriggeredAdConfig> triggeredAds = new HashMap<>();
    /**
     * Ad objects from the four interstitial SDKs keyed by config id; an id that is present is
     * never set up again, so each config gets one ad object that is reloaded in place.
     */
    private Map<String, Object> loadedAdsMap = new HashMap<>();
    private Map<String, com.google.ads.interactivemedia.v3.api.AdsManager> dfpManagersMap = new HashMap<>();
    private boolean showTestAd;

    /**
     * Needs the station's config already cached by getStationConfig; otherwise it only logs.
     * Otherwise it remaps the station triggers, sets up an interstitial for each trigger, plays a
     * VAST ad at once when it is bound to SELECT_STATION, and preloads interstitials for every
     * channel and stream list.
     */
    public void setupStationConfigs(SingleScreenActivity activity, Station nowPlaying) {
        activityRef = new WeakReference<>(activity);
        // Strong reference kept alongside activityRef until cleanActivity is called with the same
        // activity.
        this.activity = activity;

        StationAdConfig stationConfig = stationAdConfigMap.get(nowPlaying.getId());
        if (stationConfig == null) {
            Log.d(TAG, "current station has no ads configuration loaded");
        } else {
            Log.d(TAG, "loaded station " + nowPlaying.getId() + " configs");

            this.stationAdConfig = stationConfig;
            applyStationConfig(stationConfig);
            // Each entry's SDK class picks the setup overload; as the map holds one config per
            // trigger, a config under several triggers runs setup several times, but the
            // loadedAdsMap check lets only the first create an ad.
            for (TriggeredAdConfig.TriggersEnum trigger : triggeredAds.keySet()) {
                TriggeredAdConfig advertisingConfig = triggeredAds.get(trigger);
                if (AdmobInterstitialConfig.class.isInstance(advertisingConfig)) {
                    setupInterstitial(trigger, AdmobInterstitialConfig.class.cast(advertisingConfig));
                } else if (FacebookInterstitialConfig.class.isInstance(advertisingConfig)) {
                    setupInterstitial(trigger, FacebookInterstitialConfig.class.cast(advertisingConfig));
                } else if (MopubInterstitialConfig.class.isInstance(advertisingConfig)) {
                    setupInterstitial(trigger, MopubInterstitialConfig.class.cast(advertisingConfig));
                } else if (DFPInterstitialConfig.class.isInstance(advertisingConfig)) {
                    setupInterstitial(trigger, DFPInterstitialConfig.class.cast(advertisingConfig));
                } else if (AdsWizzAdConfig.class.isInstance(advertisingConfig)) {
                    setupEmbeddedAd(trigger, AdsWizzAdConfig.class.cast(advertisingConfig));
                } else if (DFPVastConfig.class.isInstance(advertisingConfig)) {
                    if (trigger == TriggeredAdConfig.TriggersEnum.SELECT_STATION)
                        setupAndPlayEmbeddedAd(DFPVastConfig.class.cast(advertisingConfig));
                }
            }
            //preload necessary ads
            for (String channelUid : stationConfig.getChannelAds().keySet()) {
                preloadTriggerAds(stationConfig.getChannelAds().get(channelUid));
            }
            for (String streamUid : stationConfig.getStreamAds().keySet()) {
                preloadTriggerAds(stationConfig.getStreamAds().get(streamUid));
            }

        }
    }

    /**
     * Resets both timing values to their defaults before mapping, so a station without rate or
     * freeTime does not inherit the previous station's values.
     */
    private void applyStationConfig(StationAdConfig stationConfig) {
        this.interstitialAdRate = DEFAULT_AD_RATE;
        this.noInterstitialTime = DEFAULT_NO_INTERSTITIAL_TIME;
        triggeredAds.clear();
        mapAdsOnTriggers(stationConfig.getStationAds());
    }

    /**
     * The list must not be null, since it is iterated directly.
     */
    private void preloadTriggerAds(List<AdvertisingConfig> advertisingList) {
        for (AdvertisingConfig adConfig : advertisingList) {
            preloadTriggerAd(adConfig);
        }
    }

    /**
     * A null trigger means the ad is never shown when it finishes loading and is reloaded after
     * each close. AdsWizz configs reach setupEmbeddedAd, and any other class, DFP VAST included,
     * is ignored.
     */
    private void preloadTriggerAd(AdvertisingConfig advertisingConfig) {
        if (AdmobInterstitialConfig.class.isInstance(advertisingConfig)) {
            setupInterstitial(null, AdmobInterstitialConfig.class.cast(advertisingConfig));
        } else if (FacebookInterstitialConfig.class.isInstance(advertisingConfig)) {
            setupInterstitial(null, FacebookInterstitialConfig.class.cast(advertisingConfig));
        } else if (MopubInterstitialConfig.class.isInstance(advertisingConfig)) {
            setupInterstitial(null, MopubInterstitialConfig.class.cast(advertisingConfig));
        } else if (AdsWizzAdConfig.class.isInstance(advertisingConfig)) {
            setupEmbeddedAd(null, AdsWizzAdConfig.class.cast(advertisingConfig));
        } else if (DFPInterstitialConfig.class.isInstance(advertisingConfig)) {
            setupInterstitial(null, DFPInterstitialConfig.class.cast(advertisingConfig));
        }
    }

    /**
     * A null list is skipped. Triggered configs are stored under each of their triggers and update
     * the timing values; banner configs become bannerAdConfig and are shown at once in every live
     * parent registered through loadBanner.
     */
    private void mapAdsOnTriggers(List<AdvertisingConfig> triggerList) {
        if(triggerList != null) {
            for (AdvertisingConfig adConfig : triggerList) {
                //remove conditions below if disabled
                if (adConfig.getDisableAds() != null && adConfig.getDisableAds()) {

                    if (TriggeredAdConfig.class.isInstance(adConfig)) {
                        triggeredAds.clear();
                    } else if (LayoutAdConfig.class.isInstance(adConfig)) {
                        pauseBanners();
                    } else if (AdvertisingConfig.class.isInstance(adConfig)) {
                        triggeredAds.clear();
                        pauseBanners();
                    }
                }

                // Runs for disabled configs as well, so a disabled triggered config is still
                // mapped after the clear above.
                if (adConfig instanceof TriggeredAdConfig) {
                    for (TriggeredAdConfig.TriggersEnum trigger : ((TriggeredAdConfig) adConfig).getTriggers()) {
                        triggeredAds.put(trigger, (TriggeredAdConfig) adConfig);
                    }
                    // Each triggered config with a rate or freeTime overwrites the shared values,
                    // so the last one mapped decides them.
                    setupTriggerTimes((TriggeredAdConfig) adConfig);
                } else if (adConfig instanceof BannerAdConfig) {
                    bannerAdConfig = (BannerAdConfig) adConfig;
                    for (WeakReference<ViewGroup> parentRef : stationBannerViews) {
                        if (parentRef.get() != null) {
                            displayBanner(parentRef, adConfig, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the SDK overload from the config's runtime class; a config of any other banner class
     * is ignored. The parent is read from the reference here, so callers check that it is still
     * alive.
     */
    private void displayBanner(WeakReference<ViewGroup> parentRef, AdvertisingConfig advertisingConfig, AdsListener listener) {
        if (AdmobBannerConfig.class.isInstance(advertisingConfig)) {
            displayBanner(parentRef.get(), AdmobBannerConfig.class.cast(advertisingConfig), listener);
        } else if (FacebookBannerConfig.class.isInstance(advertisingConfig)) {
            displayBanner(parentRef.get(), FacebookBannerConfig.class.cast(advertisingConfig), listener);
        } else if (MopubBannerConfig.class.isInstance(advertisingConfig)) {
            displayBanner(parentRef.get(), MopubBannerConfig.class.cast(advertisingConfig), listener);
        } else if (DFPBannerConfig.class.isInstance(advertisingConfig)) {
            displayBanner(parentRef.get(), DFPBannerConfig.class.cast(advertisingConfig), listener);
        }
    }

    /**
     * Config values are in seconds and are stored in milliseconds: a rate of 300 becomes 300000, a
     * freeTime of 3600 becomes 3600000. Null values keep what is already set.
     */
    private void setupTriggerTimes(TriggeredAdConfig advertisingConfig) {
        if (advertisingConfig.getRate() != null) {
            interstitialAdRate = advertisingConfig.getRate() * 1000L;
        }
        if (advertisingConfig.getFreeTime() != null) {
            this.noInterstitialTime = advertisingConfig.getFreeTime() * 1000L;
        }
    }

    /**
     * Creates, loads and registers an Admob interstitial unless the config lacks an ad unit or its
     * id is already in loadedAdsMap. SELECT_STATION ads show themselves once loaded while the app
     * is visible and are not reloaded after closing; all others reload after each close so the
     * next trigger finds a ready ad.
     */
    private void setupInterstitial(final TriggeredAdConfig.TriggersEnum trigger, final AdmobInterstitialConfig advertisingConfig) {
        if (advertisingConfig != null && advertisingConfig.getAdUnit() != null && loadedAdsMap.get(advertisingConfig.getId()) == null) {
            final InterstitialAd ad = new InterstitialAd(activityRef.get());
            ad.setAdUnitId(advertisingConfig.getAdUnit());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    //if must show right away
                    if (trigger == TriggeredAdConfig.TriggersEnum.SELECT_STATION && AppStateManager.getInstance().isAppVisibile())
                        ad.show();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing releases the pending AdsListener before reloading, so preroll
                    // playback can continue.
                    interstitialClosed();
                    if (trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION)
                        ad.loadAd(getAdmobBuilder(advertisingConfig).build());

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad " + i);

                    // Retry after REFRESH_TIME, skipped if the ad has since loaded or is loading
                    // again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "refresh interstitial");
                            if (ad != null && !ad.isLoaded() && !ad.isLoading()) {
                                Log.d(TAG, "refresh interstitial -> start");
                                ad.loadAd(getAdmobBuilder(advertisingConfig).build());
                            }
                        }
                    }, REFRESH_TIME);
                }
            });
            ad.loadAd(getAdmobBuilder(advertisingConfig).build());
            // Registered right after the load starts, not on success, so a failed ad still blocks
            // a second setup for the same id and relies on the retry above.
            loadedAdsMap.put(advertisingConfig.getId(), ad);
        }
    }

    /**
     * Same flow as the Admob overload, using a DFP PublisherInterstitialAd and getDFPBuilder for
     * each load and reload.
     */
    private void setupInterstitial(final TriggeredAdConfig.TriggersEnum trigger, final DFPInterstitialConfig advertisingConfig) {
        if (advertisingConfig != null && advertisingConfig.getAdUnit() != null && loadedAdsMap.get(advertisingConfig.getId()) == null) {
            final PublisherInterstitialAd ad = new PublisherInterstitialAd(activityRef.get());
            ad.setAdUnitId(advertisingConfig.getAdUnit());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    //if must show right away
                    if (trigger == TriggeredAdConfig.TriggersEnum.SELECT_STATION && AppStateManager.getInstance().isAppVisibile())
                        ad.show();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialClosed();
                    if (trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION)
                        ad.loadAd(getDFPBuilder(advertisingConfig).build());

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad " + i);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "refresh interstitial");
                            if (ad != null && !ad.isLoaded() && !ad.isLoading()) {
                                Log.d(TAG, "refresh interstitial -> start");
                                ad.loadAd(getDFPBuilder(advertisingConfig).build());
                            }
                        }
                    }, REFRESH_TIME);
                }
            });
            ad.loadAd(getDFPBuilder(advertisingConfig).build());
            loadedAdsMap.put(advertisingConfig.getId(), ad);
        }
    }

    /**
     * Facebook version of the interstitial flow; reloads call the SDK's own loadAd, so no keyword
     * or test device settings apply.
     */
    private void setupInterstitial(final TriggeredAdConfig.TriggersEnum trigger, FacebookInterstitialConfig advertisingConfig) {
        if (advertisingConfig != null && advertisingConfig.getAdUnit() != null && loadedAdsMap.get(advertisingConfig.getId()) == null) {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activityRef.get(), advertisingConfig.getAdUnit());
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialClosed();
                    if (trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION)
                        ad.loadAd();
                }

                @Override
                public void onError(final Ad ad, AdError adError) {
                    Log.d(TAG, adError.getErrorMessage());
                    // Every load error also shows a long Toast with the SDK message to the user.
                    Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "refresh interstitial");
                            // Unlike the Admob and DFP retries, this one skips SELECT_STATION ads
                            // and does not check whether the ad is already loaded.
                            if (ad != null && trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION) {
                                Log.d(TAG, "refresh interstitial -> start");
                                ad.loadAd();
                            }
                        }
                    }, REFRESH_TIME);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (trigger == TriggeredAdConfig.TriggersEnum.SELECT_STATION && AppStateManager.getInstance().isAppVisibile())
                        interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
            loadedAdsMap.put(advertisingConfig.getId(), interstitialAd);
        }
    }

    /**
     * MoPub version of the interstitial flow; the guard also needs a live activity, so nothing is
     * created or registered when activityRef is cleared.
     */
    private void setupInterstitial(final TriggeredAdConfig.TriggersEnum trigger, final MopubInterstitialConfig advertisingConfig) {
        if (advertisingConfig != null && advertisingConfig.getAdUnit() != null && loadedAdsMap.get(advertisingConfig.getId()) == null && activityRef.get() != null) {

            final MoPubInterstitial interstitial = new MoPubInterstitial(activityRef.get(), advertisingConfig.getAdUnit());
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial mpInterstitial) {
                    if (trigger == TriggeredAdConfig.TriggersEnum.SELECT_STATION && AppStateManager.getInstance().isAppVisibile())
                        mpInterstitial.show();
                }

                @Override
                public void onInterstitialFailed(final MoPubInterstitial mpInterstitial, MoPubErrorCode moPubErrorCode) {
                    Log.d(TAG, moPubErrorCode.toString());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "refresh interstitial");
                            // SELECT_STATION ads are not retried, matching the no-reload rule
                            // applied after they close.
                            if (mpInterstitial != null && trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION) {
                                Log.d(TAG, "refresh interstitial -> start");
                                mpInterstitial.load();
                            }
                        }
                    }, REFRESH_TIME);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    interstitialClosed();
                    if (trigger != TriggeredAdConfig.TriggersEnum.SELECT_STATION)
                        moPubInterstitial.load();
                }
            });
            interstitial.load();
            loadedAdsMap.put(advertisingConfig.getId(), interstitial);
        }
    }

    private void setupEmbeddedAd(TriggeredAdConfig.TriggersEnum trigger, AdsWizzAdConfig config) {
    }

    /**
     * Checks in order: app visible, free period since install over, rate gap since the last
     * interstitial over, playback local. With the defaults, an app installed 2 h ago fails the 24
     * h free check, and one shown 5 min ago fails the 10 min rate check; any failure logs its
     * reason and returns false, and casting also returns false.
     */
    private boolean canShowInterstitial(long noInterstitial, long rate) {
        if (!AppStateManager.getInstance().isAppVisibile()) {
            Log.d(TAG, "app not visible");
        } else if ((System.currentTimeMillis() - installTime) < noInterstitial) {
            Log.d(TAG, "free time not over");
        } else if (System.currentTimeMillis() - lastInterstitialTime < rate) {
            Log.d(TAG, "ad pause not over");
        } else if (PlayerManager.getInstance().getPlaybackLocation() == PlayerManager.PlaybackLocation.LOCAL) {
            return true;
        } else {
            Log.d(TAG, "player is casting. ads can't be displayed");
        }
        return false;
    }

    public static void initialize(Context context) {
        // Replaces any previous instance after dropping its subscriptions.
        if (instance != null)
            instance.cleanInternal();
        // Construction subscribes to player and app state at once, so a previous instance must
        // have dropped its subscriptions first, as done above.
        instance = new AdsManager(context);
    }

    /**
     * Empties the parent and registers it for future banner configs. The banner is shown now only
     * if a config was already mapped, which getStationConfig resets to null.
     */
    public final void loadBanner(ViewGroup parent) {
        Log.d(TAG, "loadBanner");
        parent.removeAllViews();
        WeakReference<ViewGroup> parentRef = new WeakReference<>(parent);
        stationBannerViews.add(new WeakReference<>(parent));
        if (bannerAdConfig != null) {
            displayBanner(parentRef, bannerAdConfig, null);
        }
    }

    /**
     * Registers the parent under unitId, then shows a banner only if the current station config
     * has a banner config for that unit; missing config or other classes leave the parent as is.
     */
    private void loadLayoutBanner(ViewGroup parent, String unitId, AdsListener adsListener) {
        layoutAdViews.put(unitId, new WeakReference<>(parent));
        if (stationAdConfig != null && stationAdConfig.getViewAds().get(unitId) != null) {
            AdvertisingConfig advertisingConfig = stationAdConfig.getViewAds().get(unitId);
            if (BannerAdConfig.class.isInstance(advertisingConfig)) {
                displayBanner(layoutAdViews.get(unitId), advertisingConfig, adsListener);
            }
        }
    }

    /**
     * Picks the slot's content from the station's view ads: a triggered config becomes a clickable
     * companion poster and has its interstitial preloaded, banners and natives go to their own
     * loaders. Without a station config or a matching unit the parent is only registered.
     */
    public void loadLayoutAd(ViewGroup parent, String unitId, AdsListener adsListener) {
        Log.d(TAG, "loadLayoutAd " + unitId);
        layoutAdViews.put(unitId, new WeakReference<>(parent));
        if (stationAdConfig != null && stationAdConfig.getViewAds().get(unitId) != null) {
            AdvertisingConfig advertisingConfig = stationAdConfig.getViewAds().get(unitId);
            if (advertisingConfig instanceof TriggeredAdConfig) {
                loadCompanionAd(parent, (TriggeredAdConfig) advertisingConfig);
                preloadTriggerAd(advertisingConfig);
            } else if (advertisingConfig instanceof BannerAdConfig) {
                loadLayoutBanner(parent, unitId, adsListener);
            } else if (advertisingConfig instanceof NativeAdConfig) {
                loadNativeAd(parent, unitId);
            }
        }
    }

    /**
     * Registers the parent and dispatches to the native overload for the config's SDK class;
     * Admob, Facebook and DFP configs each reach a displayNativeAd method.
     */
    private void loadNativeAd(ViewGroup parent, String unitId) {
        layoutAdViews.put(unitId, new WeakReference<>(parent));
        if (stationAdConfig != null && stationAdConfig.getViewAds().get(unitId) != null) {
            AdvertisingConfig advertisingConfig = stationAdConfig.getViewAds().get(unitId);
            if (AdmobNativeConfig.class.isInstance(advertisingConfig)) {
                displayNativeAd(parent, AdmobNativeConfig.class.cast(advertisingConfig));
            } else if (FacebookNativeConfig.class.isInstance(advertisingConfig)) {
                displayNativeAd(parent, FacebookNativeConfig.class.cast(advertisingConfig));
            } else if (MopubNativeConfig.class.isInstance(advertisingConfig)) {
            } else if (DFPNativeConfig.class.isInstance(advertisingConfig)) {
                displayNativeAd(parent, DFPNativeConfig.class.cast(advertisingConfig));
            }
        }
    }

    /**
     * Fills the slot with the companion image cropped to fit and makes the whole slot play the
     * triggered ad on click, which still goes through the free-time and rate checks.
     */
    private void loadCompanionAd(ViewGroup parent, final TriggeredAdConfig config) {
        parent.setPadding(0, 0, 0, 0);
        ImageView poster = new ImageView(parent.getContext());
        GlideManager.getGlide(parent.getContext(), config.getCompanionAd())
                .into(poster);
        parent.addView(poster, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTriggeredAd(config);
            }
        });

        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Sizes the slot to 16:9 of the screen width: a 1080 px wide display gives 1080 * 9 / 16 =
        // 607 px, integer division dropping the .5.
        int height = (outMetrics.widthPixels * 9) / 16;
        Util.setLayoutParamsHeightPixel(parent, height);
        Util.setLayoutParamsHeightPixel(poster, height);

    }


    /**
     * Skips the reload when the first child is already a MoPubView with the same ad unit, so
     * repeated calls with one config keep the running banner. The listener, if given, is told of
     * load and failure only.
     */
    private void displayBanner(ViewGroup parent, MopubBannerConfig advertisingConfig, final AdsListener adsListener) {
        if (parent.getChildCount() <= 0 || !(parent.getChildAt(0) instanceof MoPubView) || !((MoPubView) parent.getChildAt(0)).getAdUnitId().equals(advertisingConfig.getAdUnit())) {
            if (advertisingConfig != null && advertisingConfig.getAdUnit() != null) {
                Log.d(TAG, "displayBanner " + advertisingConfig.getClass().getSimpleName() + " : " + advertisingConfig.getAdUnit());
                parent.setVisibility(View.VISIBLE);
                parent.removeAllViews();
                MoPubView adView = new MoPubView(parent.getContext());
                if (adsListener != null) {
                    adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView moPubView) {
                            adsListener.onAdLoaded();
                        }

                        @Override
                        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                            adsListener.onAdFailedToLoad();
                        }

                        @Override
                        public void onBannerClicked(MoPubView moPubView) {

                        }

                        @Override
                        public void onBannerExpanded(MoPubView moPubView) {

                        }

                        @Override
                        public void onBannerCollapsed(MoPubView moPubView) {

                        }
                    });
                }
                parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.setAdUnitId(advertisingConfig.getAdUnit());
                adView.loadAd();
            }
        }
    }

    /**
     * Same reuse check on the placement id, then builds a Facebook banner; sizes map SMALL to 50,
     * MEDIUM to 90 and LARGE to a 250 rectangle, with a null size giving the 50 height.
     */
    private void displayBanner(ViewGroup parent, FacebookBannerConfig advertisingConfig, final AdsListener adsListener) {
        if (parent.getChildCount() <= 0 || !(parent.getChildAt(0) instanceof com.facebook.ads.AdView) || !((com.facebook.ads.AdView) parent.getChildAt(0)).getPlacementId().equals(advertisingConfig.getAdUnit())) {
            if (advertisingConfig != null && advertisingConfig.getAdUnit() != null) {
                Log.d(TAG, "displayBanner " + advertisingConfig.getClass().getSimpleName() + " : " + advertisingConfig.getAdUnit());
                parent.setVisibility(View.VISIBLE);
                parent.removeAllViews();
                AdSize adSize = AdSize.BANNER_HEIGHT_50;
                if (advertisingConfig.getSize() != null) {
                    switch (advertisingConfig.getSize()) {
                        case SMALL:
                            adSize = AdSize.BANNER_HEIGHT_50;
                            break;
                        case MEDIUM:
                            adSize = AdSize.BANNER_HEIGHT_90;
                            break;
                        case LARGE:
                            adSize = AdSize.RECTANGLE_HEIGHT_250;
                            break;
                    }
                }

                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(parent.getContext(), advertisingConfig.getAdUnit(), adSize);
                if (adsListener != null) {
                    adView.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            adsListener.onAdFailedToLoad();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            adsListener.onAdLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                }
                parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.loadAd();
            }
        }
    }

    /**
     * Same reuse check on the ad unit id. A null or empty ad unit hides the parent instead of
     * loading. Sizes map SMALL to SMART_BANNER, MEDIUM to LARGE_BANNER and LARGE to
     * MEDIUM_RECTANGLE, with null giving SMART_BANNER.
     */
    private void displayBanner(ViewGroup parent, AdmobBannerConfig advertisingConfig, final AdsListener adsListener) {
        if (parent.getChildCount() <= 0 || !(parent.getChildAt(0) instanceof AdView) || !((AdView) parent.getChildAt(0)).getAdUnitId().equals(advertisingConfig.getAdUnit())) {
            if (advertisingConfig != null && advertisingConfig.getAdUnit() != null && !advertisingConfig.getAdUnit().isEmpty()) {
                Log.d(TAG, "displayBanner " + advertisingConfig.getClass().getSimpleName() + " : " + advertisingConfig.getAdUnit() + " - " + advertisingConfig.getSize());
                parent.setVisibility(View.VISIBLE);
                parent.removeAllViews();
                AdView adView = new AdView(parent.getContext());
                parent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.setAdUnitId(advertisingConfig.getAdUnit());
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
                if (advertisingConfig.getSize() != null) {
                    switch (advertisingConfig.getSize()) {
                        case SMALL:
                            adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
                            break;
                        case MEDIUM:
                            adSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
                            break;
                        case LARGE:
                            adSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                            break;
                    }
                }
                adView.setAdSize(adSize);
                if (adsListener != null) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adsListener.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            adsListener.onAdFailedToLoad();
                        }
                    });
                }
                final AdRequest adRequest = getAdmobBuilder(advertisingConfig).build();
                // An exception from loadAd is only logged, and the view is still tracked below for
                // pause and resume.
                try {
                    adView.loadAd(adRequest);
                } catch (Exception exc) {
                    Log.d(TAG, exc.getLocalizedMessage());
                }
                // Tracked weakly, so removing the view from the layout lets it be collected and
                // pruned on the next pause or resume.
                banners.add(new WeakReference<>(adView));
            } else {
                parent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * DFP banner with the same reuse check and empty-unit hiding; each size also offers
     * SMART_BANNER so the server can fall back to it, and a null size offers BANNER and
     * SMART_BANNER.
     */
    private void displayBanner(ViewGroup parent, DFPBannerConfig config, final AdsListener adsListener) {
        if (parent.getChildCount() <= 0 || !(parent.getChildAt(0) instanceof PublisherAdView) || !((PublisherAdView) parent.getChildAt(0)).getAdUnitId().equals(config.getAdUnit())) {
            if (config != null && config.getAdUnit() != null && !config.getAdUnit().isEmpty()) {
                Log.d(TAG, "displayBanner " + config.getClass().getSimpleName() + " : " + config.getAdUnit());
                parent.setVisibility(View.VISIBLE);
                parent.removeAllViews();
                PublisherAdView adView = new PublisherAdView(context);
                adView.setAdUnitId(config.getAdUnit());
                parent.addView(adView);
                if (adsListener != null) {
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adsListener.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            adsListener.onAdFailedToLoad();
                        }
                    });
                }
                if (config.getSize() != null) {
                    switch (config.getSize()) {
                        case SMALL:
                            adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER, com.google.android.gms.ads.AdSize.SMART_BANNER);
                            break;
                        case MEDIUM:
                            adView.setAdSizes(com.google.android.gms.ads.AdSize.LARGE_BANNER, com.google.android.gms.ads.AdSize.SMART_BANNER);
                            break;
                        case LARGE:
                            adView.setAdSizes(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, com.google.android.gms.ads.AdSize.SMART_BANNER);
                            break;
                    }
                } else {
                    adView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER, com.google.android.gms.ads.AdSize.SMART_BANNER);
                }

                // Built directly rather than through getDFPBuilder, so this request carries
                // neither the config keywords nor the test device ids.
                final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                try {
                    adView.loadAd(adRequest);
                } catch (Exception exc) {
                    Log.d(TAG, exc.getLocalizedMessage());
                }
            } else {
                parent.setVisibility(View.GONE);
            }
        }
    }

    //Native
    public void displayNativeAd(ViewGroup parent, FacebookNativeConfig config) {

    }

    /**
     * Hides the parent when there is no ad unit; otherwise replaces its content with a DFP view of
     * one size whose height comes from the config size: 80, 132 or 250.
     */
    public void displayNativeAd(ViewGroup parent, DFPNativeConfig config) {
        if (config != null && config.getAdUnit() != null) {
            Log.d(TAG, "loadNativeExpress " + config.getAdUnit());
            parent.setVisibility(View.VISIBLE);
            parent.removeAllViews();
            final PublisherAdView mNativeExpressAdView = new PublisherAdView(context);
            int numHeight = 0;
            switch (config.getSize()) {
                case SMALL:
                    numHeight = 80;
                    break;
                case MEDIUM:
                    numHeight = 132;
                    break;
                case LARGE:
                    numHeight = 250;
                    break;
            }
            // MATCH_PARENT is -1, the width value the Google ads AdSize class treats as full
            // width, so only the height is fixed.
            mNativeExpressAdView.setAdSizes(new com.google.android.gms.ads.AdSize(ViewGroup.LayoutParams.MATCH_PARENT, numHeight));
            mNativeExpressAdView.setAdUnitId(config.getAdUnit());
            final PublisherAdRequest adRequest = getDFPBuilder(config).build();
            parent.addView(mNativeExpressAdView);
            try {
                mNativeExpressAdView.loadAd(adRequest);
            } catch (Exception exc) {
                Log.d(TAG, exc.getMessage());
            }
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Admob counterpart of the DFP native method, using a NativeExpressAdView with the same
     * heights and getAdmobBuilder for the request.
     */
    public void displayNativeAd(ViewGroup parent, AdmobNativeConfig config) {
        if (config != null && config.getAdUnit() != null) {

            int numHeight = 0;
            switch (config.getSize()) {
                case SMALL:
                    numHeight = 80;
                    break;
                case MEDIUM:
                    numHeight = 132;
                    break;
                case LARGE:
                    numHeight = 250;
                    break;
            }

            Log.d(TAG, "loadNativeExpress " + config.getAdUnit());
            parent.setVisibility(View.VISIBLE);
            parent.removeAllViews();
            final NativeExpressAdView mNativeExpressAdView = new NativeExpressAdView(context);
            mNativeExpressAdView.setAdSize(new com.google.android.gms.ads.AdSize(ViewGroup.LayoutParams.MATCH_PARENT, numHeight));
            mNativeExpressAdView.setAdUnitId(config.getAdUnit());
            final AdRequest adRequest = getAdmobBuilder(config).build();
            parent.addView(mNativeExpressAdView);
            try {
                mNativeExpressAdView.loadAd(adRequest);
            } catch (Exception exc) {
                Log.d(TAG, exc.getMessage());
            }
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    public void displayNativeAd(ViewGroup parent, MopubNativeConfig config) {

    }

    //hashing function for required deviceId
    private static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash depends on it for non-ASCII
            // input.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; a byte of -1 gives "ff",
                // and a byte of 10 gives "a", padded below to "0a", so every byte yields two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    /**
     * Only stops the player and visibility subscriptions; loaded ads, views and handler callbacks
     * already posted are left as they are.
     */
    private void cleanInternal() {
        if (appStateSubscriber != null) {
            appStateSubscriber.unsubscribe();
            appStateSubscriber = null;
        }
        if (entrySubscriber != null) {
            entrySubscriber.unsubscribe();
            entrySubscriber = null;
        }
    }

    /**
     * After this, getInstance returns null until initialize is called again.
     */
    public static void clean() {
        if (instance != null)
            instance.cleanInternal();
        instance = null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private AppCompatActivity activity;

    /**
     * Drops the strong reference only if it is the activity passed in, so a newer activity set by
     * setupStationConfigs is kept.
     */
    public void cleanActivity(AppCompatActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * Rebuilds the trigger map for this stream in layers, station then channel then stream, so a
     * more specific config bound to the same trigger replaces a broader one; timing values are not
     * reset here, so the last rate and freeTime mapped win. It then plays the PLAY ad, and the
     * listener learns through onTriggerAdClosed when playback may start.
     */
    public void showPrerollAds(Stream stream, AdsListener adsListener) {
        this.triggeredAds.clear();
        if (stationAdConfig == null) {
            // Without a station config the listener is released at once and is not stored.
            adsListener.onTriggerAdClosed();
            return;
        }
        mapAdsOnTriggers(stationAdConfig.getStationAds());
        if(stream != null && stream.getChannel() != null)
            mapAdsOnTriggers(stationAdConfig.getChannelAds().get(stream.getChannel().getId()));
        if(stream != null)
            mapAdsOnTriggers(stationAdConfig.getStreamAds().get(stream.getId()));
        // Stored after mapping and before playing, so interstitialClosed from the play path
        // reaches this listener; a call before the previous ad closed replaces the earlier
        // listener, which is then never told.
        this.adsListener = adsListener;
        Log.d(TAG, "showPrerollAds");
        // A null stream still releases the listener through interstitialClosed.
        if (stream != null) {
            TriggeredAdConfig adConfig = triggeredAds.get(TriggeredAdConfig.TriggersEnum.PLAY);
            playTriggeredAd(adConfig);
        } else {
            interstitialClosed();
        }
    }

    /**
     * Single pending listener for the current triggered ad; interstitialClosed notifies it once
     * and clears it.
     */
    private AdsListener adsListener = null;

    /**
     * Posted to the main-looper handler so SDK show calls run there. Per-ad freeTime and rate, in
     * seconds, override the shared values for this call only; when allowed, VAST configs start a
     * new IMA request and others show their preloaded ad if it is ready.
     */
    private void playTriggeredAd(final TriggeredAdConfig adConfig) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long noInterstitialTime = AdsManager.this.noInterstitialTime;
                long interstitialAdRate = AdsManager.this.interstitialAdRate;
                if (adConfig != null && adConfig.getFreeTime() != null) {
                    noInterstitialTime = adConfig.getFreeTime() * 1000L;
                }
                if (adConfig != null && adConfig.getRate() != null) {
                    interstitialAdRate = adConfig.getRate() * 1000L;
                }
                // A null config, a refused check, an ad missing from loadedAdsMap, an unknown ad
                // class or an ad not yet loaded each call interstitialClosed right away, so the
                // caller never waits on an ad that will not be shown.
                if (adConfig != null && canShowInterstitial(noInterstitialTime, interstitialAdRate)) {
                    if (DFPVastConfig.class.isInstance(adConfig)) {
                        setupAndPlayEmbeddedAd(DFPVastConfig.class.cast(adConfig));
                    } else if (loadedAdsMap.get(adConfig.getId()) != null) {
                        Object ad = loadedAdsMap.get(adConfig.getId());
                        if (InterstitialAd.class.isInstance(ad)) {
                            InterstitialAd interstitialAd = InterstitialAd.class.cast(ad);
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                // Only a shown ad updates the rate clock, so skipped triggers do
                                // not push back the next interstitial.
                                lastInterstitialTime = System.currentTimeMillis();
                            } else {
                                interstitialClosed();
                            }
                        } else if (PublisherInterstitialAd.class.isInstance(ad)) {
                            PublisherInterstitialAd interstitialAd = PublisherInterstitialAd.class.cast(ad);
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                lastInterstitialTime = System.currentTimeMillis();
                            } else {
                                interstitialClosed();
                            }
                        } else if (com.facebook.ads.InterstitialAd.class.isInstance(ad)) {
                            com.facebook.ads.InterstitialAd interstitialAd = com.facebook.ads.InterstitialAd.class.cast(ad);
                            if (interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                                lastInterstitialTime = System.currentTimeMillis();
                            } else {
                                interstitialClosed();
                            }
                        } else if (MoPubInterstitial.class.isInstance(ad)) {
                            MoPubInterstitial interstitial = MoPubInterstitial.class.cast(ad);
                            if (interstitial.isReady()) {
                                interstitial.show();
                                lastInterstitialTime = System.currentTimeMillis();
                            } else {
                                interstitialClosed();
                            }
                        } else {
                            interstitialClosed();
                        }
                    } else {
                        interstitialClosed();
                    }
                } else {
                    interstitialClosed();
                }
            }
        });
    }

    /**
     * A null config or empty ad tag releases the listener. Otherwise any current VAST ad is
     * destroyed and a new display container bound to adsContainer is requested through the shared
     * loader; the result comes back to AdsLoadedListener or to the loader's error listener.
     */
    private void setupAndPlayEmbeddedAd(DFPVastConfig config) {
        if (config == null || StringUtil.isStringEmpty(config.getAdUnit())) {
            Log.e(TAG, "No VAST ad tag URL specified");
            interstitialClosed();
            return;
        }
        if(playingVastManager != null){
            playingVastManager.destroy();
        }
        mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
        mAdDisplayContainer.setAdContainer(adsContainer);
        // Initialize the items for the ad request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(config.getAdUnit());
        request.setAdDisplayContainer(mAdDisplayContainer);
        mAdsLoader.requestAds(request);
    }

    /**
     * Must be called before a VAST ad is requested, since each new display container reads this
     * field.
     */
    public void setAdsContainer(RelativeLayout adsContainer) {
        this.adsContainer = adsContainer;
    }

    /**
     * One-shot: the listener is notified and cleared, so several close, error or pause events for
     * the same ad produce one onTriggerAdClosed.
     */
    private void interstitialClosed() {
        if (adsListener != null) {
            adsListener.onTriggerAdClosed();
            adsListener = null;
        }
    }

    /**
     * Delegates to loadLayoutAd only when the station config has a view ad for this unit, so
     * unknown units leave the container and layoutAdViews untouched.
     */
    public void renderAdsInPlayer(ViewGroup container, String unitId, AdsListener adsListener) {
        if(stationAdConfig != null && stationAdConfig.getViewAds().get(unitId) != null){
            loadLayoutAd(container, unitId, adsListener);
        }

    }

    /**
     * Callbacks default to no-ops, so callers override only what they need: onTriggerAdClosed for
     * triggered ads, the load callbacks for banners given a listener.
     */
    public static abstract class AdsListener {
        public void onTriggerAdClosed() {
        }

        public void onAdLoaded() {
        }

        public void onAdFailedToLoad() {
        }
    }

    /**
     * An event listener to determine when AdsManager is loaded and ready.
     */
    private class AdsLoadedListener implements com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Replaces the field with the newly loaded manager; error and event listeners are
            // attached before init so no early event is missed.
            playingVastManager = adsManagerLoadedEvent.getAdsManager();

            // Attach event and error event listeners.
            playingVastManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent event) {
                    Log.e(TAG, "Ad Error: " + event.getError().getMessage());
                    interstitialClosed();
                }
            });
            playingVastManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent event) {
                    Log.d(TAG, "Event: " + event.getType());
                    // LOADED shows the inline video and starts playback; CONTENT_RESUME_REQUESTED
                    // and PAUSED both release the pending listener, so playback can go on as soon
                    // as the ad yields or is paused.
                    switch (event.getType()) {
                        case LOADED:
                            // AdEventType.LOADED will be fired when ads are ready to be played.
                            updateEntry(new AdsEvent(AdsEvent.Type.SHOW_INLINE_VIDEO));
                            playingVastManager.start();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                            // and the content should start playing.
                            updateEntry(new AdsEvent(AdsEvent.Type.HIDE_INLINE_VIDEO));
                            interstitialClosed();

                            break;
                        case PAUSED:
                            // AdEventType.PAUSED will be fired when the ad is paused.
                            interstitialClosed();
                            break;
                        // Hides the inline video and destroys and clears the manager, so later
                        // visibility changes no longer touch it.
                        case ALL_ADS_COMPLETED:
                            updateEntry(new AdsEvent(AdsEvent.Type.HIDE_INLINE_VIDEO));
                            if(playingVastManager != null){
                                playingVastManager.destroy();
                                playingVastManager = null;
                            }

                        default:
                            break;
                    }
                }
            });

            // Initializing the manager is what leads to the LOADED event that starts playback in
            // the listener above.
            playingVastManager.init();
        }
    }
}
