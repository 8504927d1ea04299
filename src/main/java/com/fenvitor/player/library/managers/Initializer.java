/*
 * Starts the library's managers and reports the outcome to subscribers as a Boolean.
 * initialize(Application) builds the instance, and its constructor starts a background thread. On
 * that instance's first run, the thread sets up the app-wide SDKs and managers. On every run it
 * then initializes the profile; once a profile arrives, it sets up the profile-dependent managers,
 * starts the player service, and waits for the application and then the strings. Success emits
 * true, while a failure in any of the three loads emits false and sets failed.
 * retryInitialization() repeats the run without the one-time part, and clean() resets the
 * profile-dependent managers.
 */
package com.fenvitor.player.library.managers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.fenvitor.player.library.PlayerApplication;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.ads.AppShareManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.analytics.NielsenManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.managers.entry.DownloadManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.entry.ShareManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.media.ExoPlayerService;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.facebook.FacebookManager;
import com.fenvitor.player.library.managers.paselavoz.PaseLaVozManager;
import com.fenvitor.player.library.managers.photos.PhotoGalleryManager;
import com.fenvitor.player.library.managers.reporter.ReporterManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.managers.weather.WeatherManager;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fenvitor.player.library.managers.scheduler.ActionScheduler;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.managers.twitter.TwitterManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.UserProfile;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import io.fabric.sdk.android.Fabric;
import io.presage.Presage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class Initializer {
    private static final String TAG = Initializer.class.getSimpleName();
    /**
     * Null until initialize(Application) runs; getInstance() returns it as is.
     */
    private static Initializer instance = null;

    private Application context;
    /**
     * Fed from the setup callbacks with true after the strings load or false on a failure; nothing
     * in this class completes it, so a subscription stays open across retries.
     */
    private Subject<Boolean, Boolean> initializeSubject;
    private Observable<Boolean> initializeObservable;
    /**
     * True only after the strings load; each failure path and clean() set it back to false.
     */
    private boolean initialized = false;
    /**
     * Set when the last run reported failure, cleared when a new run starts, so a screen that
     * subscribes after the failure can still show it.
     */
    private volatile boolean failed = false;
    /**
     * Guards the one-time SDK setup so retries redo only the profile path; it is read and cleared
     * on the setup thread.
     */
    private boolean first = true;

    private Initializer(Application context) {
        Log.d(TAG, "construct");
        this.context = context;

        // Runs synchronously on the caller's thread, before the setup thread starts.
        PlayerApplication.init(context);
        initializeSubject = PublishSubject.create();
        // A PublishSubject gives subscribers only results emitted after they subscribe, delivered
        // on the main thread. Later callers should check isInitialized() and hasFailed().
        initializeObservable = initializeSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        setupManagers();
    }

    public static void initialize(Application context) {
        // Calling this again creates a new instance and starts another run; since first belongs to
        // the instance, the one-time block runs again.
        instance = new Initializer(context);
    }

    public static Initializer getInstance() {
        return instance;
    }

    /**
     * Initializes the managers on a background thread, then loads the profile,
     * the application and the strings, reporting the result to the subscribers.
     */
    private void setupManagers() {
        // Reset on the calling thread before the worker starts, so hasFailed() reads false while a
        // retry is in progress.
        failed = false;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Gives this thread a Looper, so managers created here that build a Handler on the
                // current thread do not throw.
                Looper.prepare();
                // Set on every run, before any manager is created on this thread.
                RealmManager.getInstance().setContext(context);
                if (first) {
                    Log.d(TAG, "initialize glide");
                    GlideManager.initialize(context);

                    Log.d(TAG, "initialize fabric");
                    Fabric fabric = new Fabric.Builder(context)
                            .debuggable(true)
                            .kits(new Crashlytics(), new Answers())
                            .build();
                    Fabric.with(fabric);

                    Log.d(TAG, "initialize player manager");
                    PlayerManager.initialize(context);

                    Log.d(TAG, "initialize analytics");
                    AnalyticsManager.initialize(context);


                    Log.d(TAG, "initialize action scheduler");
                    ActionScheduler.initialize();

                    Log.d(TAG, "initialize news");
                    NewsManager.getInstance();

                    Log.d(TAG, "initialize localization");
                    // The header interceptor in ANRetrofit reads the language from this manager on
                    // each request.
                    LocalizationManager.initialize(context);

                    Log.d(TAG, "initialize twitter");
                    TwitterManager.initialize(context);

                    Log.d(TAG, "initialize facebook");
                    FacebookManager.initialize(context);

                    Log.d(TAG, "initialize strings");
                    StringsManager.initialize(context);

                    Log.d(TAG, "initialize share");
                    ShareManager.initialize(context);

                    Log.d(TAG, "initialize nielsen");
                    NielsenManager.initialize(context);

                    Log.d(TAG, "initialize chat");
                    ChatManager.initialize(context);

                    Log.d(TAG, "initialize facebook chat");
                    FacebookManagerChat.initialize(context);
                    AppEventsLogger.activateApp(context);

                    Log.d(TAG, "initialize topics");
                    TopicsManager.initialize(context);

                    Log.d(TAG, "initialize app share");
                    AppShareManager.initialize(context);

                    Log.d(TAG, "initialize referrer");

                    ReferrerManager.initialize(context);

                    // Skipped when the app ID resource is empty.
                    if (StringUtil.isStringEmpty(context.getResources().getString(R.string.cfg_oguri_app_id)) == false) {
                        // Ogury is started on its own thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "initialize Ogury");
                                Presage.getInstance().setContext(context);
                                Presage.getInstance().start(context.getResources().getString(R.string.cfg_oguri_app_id));
                            }
                        }).start();
                    }

                    Log.d(TAG, "initialize TapJoy");
                    // The listener only logs the outcome, so initialization goes on without
                    // waiting for the connection.
                    Tapjoy.connect(context, context.getString(R.string.cfg_tapjoy_sdk_key), null, new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            Log.d(TAG, "TapJoy connected");
                        }

                        @Override
                        public void onConnectFailure() {
                            Log.e(TAG, "TapJoy failed to connect");
                        }
                    });

                    Log.d(TAG, "initialize artworkinfo");
                    // Built only on the first run; its client sends the profile uid from
                    // ProfileManager, which is set up below, with each request.
                    ArtWorkManager.initialize(context);


                    // prepare a looper on a separate thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                        }
                    }).start();

                    first = false;
                }

                // Runs on every run, after the one-time block; the header interceptor of each
                // ANRetrofit client sends this manager's uid with every request.
                ProfileManager.initialize(context);
                // Everything in this callback runs once for each profile delivered to it, so the
                // managers below are created only after a profile is available.
                ProfileManager.getInstance().subscribeToProfile(new Action1<UserProfile>() {
                    @Override
                    public void call(UserProfile profile) {
                        Log.d(TAG, "got profile");
                        AnalyticsManager.getInstance().setupProfile();

                        ApplicationManager.initialize(context);
                        StationManager.initialize(context);
                        CTLManager.initialize(context);

                        AdsManager.initialize(context);
                        NotificationManager.initialize(context);

                        DownloadManager.initialize(context);

                        PressManager.initialize(context);
                        SmartNewsManager.initialize(context);
                        PhotoGalleryManager.initialize(context);
                        WeatherManager.initialize(context);
                        ReporterManager.initialize(context);
                        PaseLaVozManager.initialize(context);
                        RecordingsManager.initialize(context);

                        // start the exoplayer service
                        context.startService(new Intent(context, ExoPlayerService.class));

                        // Strings are requested only after the application loads, using the
                        // configured application name and the current language; only their success
                        // marks the run as finished.
                        ApplicationManager.getInstance().subscribeToApplication(new Action1<com.fenvitor.playerlibrary.model.Application>() {
                            @Override
                            public void call(com.fenvitor.playerlibrary.model.Application application) {
                                StringsManager.getInstance().getStrings(context.getString(R.string.cfg_application_name), LocalizationManager.getInstance().getLanguage(), new Action0() {
                                    @Override
                                    public void call() {
                                        Log.d(TAG, "got strings");
                                        Log.d(TAG, "finish initialization");
                                        // Set before onNext, so a subscriber that checks
                                        // isInitialized() from its callback sees true.
                                        initialized = true;
                                        initializeSubject.onNext(initialized);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable error) {
                                        Log.d(TAG, "initialization failed on loading strings");
                                        // Each of the three failure paths does the same steps:
                                        // clear initialized, set failed, then emit false.
                                        initialized = false;
                                        failed = true;
                                        initializeSubject.onNext(initialized);
                                    }
                                });
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                Log.d(TAG, "initialization failed on loading application");
                                initialized = false;
                                failed = true;
                                initializeSubject.onNext(initialized);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        Log.d(TAG, "initialization failed on loading profile");
                        initialized = false;
                        failed = true;
                        initializeSubject.onNext(initialized);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Called when the profile stream completes; it only logs and emits
                        // nothing.
                        Log.d(TAG, "initialization complete");
                    }
                });
            }
        }.start();
    }

    /**
     * Starts a new setup thread on the same instance; after a first run that got past the one-time
     * block, first is false, so only the profile path and what follows run again.
     */
    public void retryInitialization() {
        Log.d(TAG, "retryInitialization");
        setupManagers();
    }

    /**
     * Errors from the stream reach the action as false, so callers handle a single Boolean;
     * results arrive on the main thread.
     */
    public Subscription subscribe(final Action1<Boolean> action) {
        return initializeObservable.subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.d(TAG, "failed to init");
                throwable.printStackTrace();
                action.call(false);
            }
        });
    }

    /**
     * The raw stream, without the error-to-false mapping that subscribe() adds.
     */
    public Observable<Boolean> getInitializeObservable() {
        return initializeObservable;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasFailed() {
        return failed;
    }

    /**
     * Clears the managers from the profile path plus ChannelsManager; the one-time SDKs and the
     * failed flag are left as they are.
     */
    public void cleanInternal() {
        ProfileManager.clean();
        ApplicationManager.clean();
        StationManager.clean();
        AdsManager.clean();
        NotificationManager.clean();
        DownloadManager.clean();
        RecordingsManager.clean();
        ChannelsManager.clean();
        PressManager.clean();
    }

    /**
     * Does nothing if initialize() was never called. Afterwards isInitialized() is false but
     * hasFailed() keeps its last value, and no new run starts until retryInitialization().
     */
    public static void clean() {
        if (instance != null) {
            instance.cleanInternal();
            instance.initialized = false;
        }
    }

}
