/*
 * Checks the start-up chain against the test backend. The first test runs the whole chain through
 * TestApp.initialize and then reads the loaded profile, application and strings. The second test
 * drives Initializer directly. It initializes, subscribes a callback that appends each Boolean
 * result, and waits for the first result. It then calls retryInitialization and waits for the same
 * subscriber to receive a second result, so the order of the results matters.
 */
package com.fenvitor.player.library.managers;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start-up chain: profile, application and strings from the backend.
 */
@RunWith(AppTestRunner.class)
public class InitializerTest {

    @Test
    public void startUpLoadsProfileApplicationAndServerStrings() {
        BackendServer backend = TestApp.backend();
        TestApp.initialize();

        // A non-empty uid shows that a profile came back, and the backend recorded exactly one
        // profile.
        assertNotEquals("", ProfileManager.getInstance().getUid());
        assertEquals(1, backend.getProfiles().size());
        assertEquals("radioespn980", ApplicationManager.getInstance().getApplication().getDefaultStationId());
        // The server's text for a string resource wins over the app's own.
        assertEquals("Alarm clock", StringsManager.getInstance().getString(R.string.an_alarm_title));
    }

    @Test
    public void refusedProfileReportsFailureAndRetrySucceeds() {
        BackendServer backend = TestApp.backend();
        // The refusal is set before Initializer starts, so its first profile request fails.
        backend.setRefuseProfile(true);
        final List<Boolean> results = new ArrayList<>();
        Initializer.initialize(RuntimeEnvironment.getApplication());
        // Subscribing after initialize still delivers the result, and each outcome is appended, so
        // index 0 is the first attempt and index 1 is the retry.
        Initializer.getInstance().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                results.add(result);
            }
        });
        TestApp.waitFor("a result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertFalse(results.get(0));
        // A failed chain leaves isInitialized false.
        assertFalse(Initializer.getInstance().isInitialized());

        backend.setRefuseProfile(false);
        // The retry reuses the existing subscription instead of subscribing again, which is why
        // the test waits for a list size of two.
        Initializer.getInstance().retryInitialization();
        TestApp.waitFor("the retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertTrue(results.get(1));
    }
}
