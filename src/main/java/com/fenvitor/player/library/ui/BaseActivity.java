/*
 * Subscribes in onCreate to FullScreenRequestBus and applies each request to the window's system
 * UI flags and the action bar. After each change it posts the new state on FullScreenStatusBus. It
 * also creates Initializer if needed, listens to it, and checks its current state. initialize()
 * therefore runs at most once per activity, whether the start-up finished before or after
 * onCreate. A failure before that point hands control to SplashActivity. onDestroy drops both
 * subscriptions and any pending hide.
 */
package com.fenvitor.player.library.ui;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.managers.Initializer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Parent of the app's activities: runs initialize() once the start-up has finished (starting it
 * when the activity is the first thing opened, as from a notification), and carries out the video
 * player's full-screen requests.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final long HIDE_DELAY_MS = 3000;
    /**
     * With IMMERSIVE rather than sticky immersive, the bars stay visible after a swipe until
     * hideSystemUi runs again.
     */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

    protected final String TAG = getClass().getSimpleName();

    private final Handler hideHandler = new Handler();
    /**
     * Run at once when full screen starts, and again after a delay by resetHideTimer.
     */
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_FLAGS);
        }
    };
    private Subscription initializerSubscription;
    private Subscription fullScreenSubscription;
    /**
     * Once true, later successes are ignored by runInitialize and later failures are ignored by
     * the listener.
     */
    private boolean initialized;
    private boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreenSubscription = FullScreenRequestBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean on) {
                        setFullScreen(on);
                    }
                });

        // Covers an activity opened first, such as from a notification, before any start-up has
        // been created.
        if (Initializer.getInstance() == null) {
            Initializer.initialize(getApplication());
        }
        initializerSubscription = Initializer.getInstance().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    runInitialize();
                } else if (!initialized) {
                    initializationFailed();
                }
            }
        });
        // Both the listener and these checks go through runInitialize, so a result seen both ways
        // still starts initialize() only once.
        if (Initializer.getInstance().isInitialized()) {
            runInitialize();
        } else if (Initializer.getInstance().hasFailed()) {
            initializationFailed();
        }
    }

    private void runInitialize() {
        // An activity that is already finishing is not initialized.
        if (!initialized && !isFinishing()) {
            initialized = true;
            initialize();
        }
    }

    /**
     * Runs once, on the main thread, when the start-up has loaded the profile, application and
     * strings.
     */
    protected void initialize() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Posts true only in television UI mode; a missing UiModeManager counts as not TV.
        LeanBackStatusBus.getInstance().post(uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * The start-up failed: the splash screen shows the failure and lets the user retry.
     */
    protected void initializationFailed() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * In full screen, the system bars hide again a while after the user's last touch.
     */
    public void resetHideTimer() {
        // Clearing first keeps at most one pending hide; outside full screen this only cancels it.
        hideHandler.removeCallbacks(hideSystemUi);
        if (fullScreen) {
            hideHandler.postDelayed(hideSystemUi, HIDE_DELAY_MS);
        }
    }

    private void setFullScreen(boolean on) {
        fullScreen = on;
        ActionBar actionBar = getSupportActionBar();
        if (on) {
            hideSystemUi.run();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every full-screen flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (actionBar != null) {
                actionBar.show();
            }
        }
        // Schedules the next hide when entering full screen and cancels any pending one when
        // leaving.
        resetHideTimer();
        FullScreenStatusBus.getInstance().post(on);
    }

    @Override
    protected void onDestroy() {
        hideHandler.removeCallbacks(hideSystemUi);
        initializerSubscription.unsubscribe();
        fullScreenSubscription.unsubscribe();
        super.onDestroy();
    }
}
