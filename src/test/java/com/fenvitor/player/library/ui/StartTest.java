/*
 * Tests the app's start-up in Robolectric against an in-process backend. Each test gets a
 * BackendServer from TestApp.backend(), starts an activity, and polls the view tree with
 * TestApp.waitFor until the expected text or view appears. Backend switches such as setStationDown
 * and setRefuseProfile are set before launch to force a failure, then cleared before the retry is
 * clicked, so their order matters. Intents that the code under test starts are read back from the
 * application's shadow and, where needed, handed to TestApp to show.
 */
package com.fenvitor.player.library.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.layouts.StationLoadErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher, the station screen built from its layout, the load-error screen,
 * the station selector and the language choice.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheDefaultStationBuiltFromItsLayout() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        TestApp.waitFor("the live channel in the home's programs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(content, "Harbor Radio Live") != null;
            }
        });
        // The activity's toString ends in " - " followed by the station id; the greedy regex
        // removes everything up to the last " - ", so only the id is compared.
        assertEquals("radioespn980", activity.toString().replaceAll(".* - ", ""));
    }

    @Test
    public void loadErrorShowsAndItsRetryLoadsTheStationOnceTheServerAnswers() {
        BackendServer backend = TestApp.backend();
        // The station is marked down before the launch so that its first load fails and the error
        // view replaces the layout.
        backend.setStationDown("radioespn980", true);
        final SingleScreenActivity activity = startStation();
        final ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        TestApp.waitFor("the load-error screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getChildCount() > 0 && content.getChildAt(0) instanceof StationLoadErrorView;
            }
        });

        // The server answers again before the retry; otherwise the click would only bring the
        // error view back.
        backend.setStationDown("radioespn980", false);
        TestApp.runFor(200);
        // The error view is the content's first child, as the wait above established, so its
        // refresh button is looked up there.
        content.getChildAt(0).findViewById(R.id.refresh_btn).performClick();
        TestApp.waitFor("the station's layout after the retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(content, "Harbor Radio Live") != null;
            }
        });
        // The station's view takes the error view's place.
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof StationLoadErrorView);
        }
    }

    @Test
    public void aStartUpThatFailedBeforeTheSplashOpenedShowsItsRetry() {
        BackendServer backend = TestApp.backend();
        backend.setRefuseProfile(true);
        // Opened as from a notification: the station screen starts the start-up, which fails.
        TestApp.launch(SingleScreenActivity.class, null);
        // The splash is launched with what waitForStarted returned for it, so it runs as the
        // failed station screen started it, and its error view must already be visible.
        SplashActivity splash = TestApp.launch(SplashActivity.class, TestApp.waitForStarted(SplashActivity.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_error).getVisibility());

        backend.setRefuseProfile(false);
        splash.findViewById(R.id.splash_retry).performClick();
        // Once the profile is served again, the retry has to lead to the station screen being
        // started; this wait is the test's final check.
        TestApp.waitForStarted(SingleScreenActivity.class);
    }

    @Test
    public void stationSelectorSwitchesStation() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        activity.showStationSelector();
        final RecyclerView selector = (RecyclerView) activity.findViewById(R.id.left_drawer);
        TestApp.waitFor("the other station in the selector", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(selector, "Valley Sports") != null;
            }
        });
        ((View) TestApp.findText(selector, "Valley Sports").getParent()).performClick();

        // Robolectric records the intent of the station switch instead of starting it, and the
        // chosen station travels in the KEY_STATION_ID extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("valley-sports", next.getStringExtra(SingleScreenActivity.KEY_STATION_ID));
        SingleScreenActivity switched = TestApp.showStation(next);
        assertEquals("valley-sports", switched.toString().replaceAll(".* - ", ""));
    }

    @Test
    public void languageChosenRestartsTheAppInThatLanguage() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        // commitNow adds the dialog fragment synchronously, so its dialog can be read on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(new com.fenvitor.player.library.ui.engine.views.player.LanguageDialog(), "language")
                .commitNow();
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("language")).getDialog();
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // This picks the list's second entry, which the asserts below expect to set the language
        // to "spa".
        list.performItemClick(list, 1, 1);

        assertEquals("spa", LocalizationManager.getInstance().getLanguage());
        // The choice must finish the current screen and start SplashActivity, which restarts the
        // app in the new language.
        assertTrue(activity.isFinishing());
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The strings are not checked once; the test polls until the alarm title resolves to the
        // Spanish text.
        TestApp.waitFor("the Spanish strings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Despertador".equals(StringsManager.getInstance().getString(R.string.an_alarm_title));
            }
        });
    }

    /**
     * Initializes through TestApp.initialize rather than startApp and opens the station screen
     * directly, which lets the test see the station's own load, including its failure.
     */
    private static SingleScreenActivity startStation() {
        TestApp.initialize();
        return TestApp.launch(SingleScreenActivity.class, null);
    }
}
