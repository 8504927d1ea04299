/*
 * Runs the app's start-up through the Initializer singleton, then opens the station screen on
 * success or swaps the progress view for an error view with a retry button on failure. onCreate
 * creates the initializer if none exists and subscribes for its Boolean outcome. It then reads the
 * initializer's flags for an outcome reached before the subscription, and onDestroy ends the
 * subscription.
 */
package com.fenvitor.player.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.Initializer;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The launcher: starts the app's initialization and opens the station screen once it has
 * finished, or shows the failure with a retry.
 */
public class SplashActivity extends AppCompatActivity {
    private Subscription subscription;
    private View progress;
    private View error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an_splash_activity);
        progress = findViewById(R.id.splash_progress);
        error = findViewById(R.id.splash_error);
        // Retry hides the error and shows progress again before asking the initializer to start
        // over; the new outcome arrives through the same subscription.
        findViewById(R.id.splash_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(false);
                Initializer.getInstance().retryInitialization();
            }
        });

        // The singleton must exist before the subscribe call and the flag checks below, which use
        // getInstance without a null check.
        if (Initializer.getInstance() == null) {
            Initializer.initialize(getApplication());
        }
        subscription = Initializer.getInstance().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    openStation();
                } else {
                    showError(true);
                }
            }
        });
        // The initializer's subject replays nothing: a start-up that has already finished or
        // failed is read from its flags.
        if (Initializer.getInstance().isInitialized()) {
            openStation();
        } else if (Initializer.getInstance().hasFailed()) {
            showError(true);
        }
    }

    /**
     * Once finish has run, isFinishing is true, so a second success report, from the callback or
     * the flag check, does not start the station screen again.
     */
    private void openStation() {
        if (!isFinishing()) {
            startActivity(new Intent(this, SingleScreenActivity.class));
            finish();
        }
    }

    /**
     * The two views always show opposite states: true shows the error and hides the progress,
     * false does the reverse.
     */
    private void showError(boolean show) {
        error.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Ending the subscription keeps a later outcome from reaching this destroyed activity.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
