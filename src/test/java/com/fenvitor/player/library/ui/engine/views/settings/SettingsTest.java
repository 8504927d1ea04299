/*
 * Drives the settings hub under Robolectric against the local backend: each test starts the app,
 * opens the hub from the home screen's settings icon, scrolls it one card at a time with showCard,
 * and waits on view text before it acts. The version row's long click must show a dialog with the
 * profile's uid, and five short clicks must add an admin card. The notification switches are
 * checked against GcmPubSub's subscribed topics and the backend's request log, and the privacy
 * row's page is fetched over HTTP. Helpers find the hub by its SettingsAdapter and find rows by
 * their offset under the Harbor Radio station row.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.google.android.gms.gcm.GcmPubSub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static com.fenvitor.player.library.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub with its player, notification and application cards: the version row's
 * dialog and admin unlock, the privacy policy page, and the notification switches of a station
 * and its topics.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsOpenAndVersionRowTapsUnlockAdmin() {
        TestApp.backend();
        final View hub = openSettings();
        String[] cards = {"Player", "Notifications", "Version"};
        // Each card is scrolled into view before its title is awaited, because the hub's
        // RecyclerView only has views for cards that have been laid out, so findText cannot see a
        // card that was never scrolled to.
        for (int i = 0; i < cards.length; i++) {
            showCard(hub, i);
            TestApp.waitFor(cards[i], hasText(hub, cards[i]));
        }
        assertNotNull(TestApp.findText(hub, "3.10.3"));
        // The admin card must be absent before the taps, so its later appearance shows that the
        // taps produced it.
        assertNull(TestApp.findText(hub, "Admin"));

        // A long click opens the dialog. The short clicks below are what unlock the admin card.
        row(TestApp.findText(hub, "Version")).performLongClick();
        TestApp.waitFor("the version dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestDialog can still be null while the long click's work is pending, so the
                // poll checks for null before it reads the window.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog must show this device's own uid, read from ProfileManager at the
                // moment of the check.
                return dialog != null && dialog.isShowing() && TestApp.findText(dialog.getWindow().getDecorView(),
                        "App uid: " + ProfileManager.getInstance().getUid()) != null;
            }
        });
        ShadowDialog.getLatestDialog().dismiss();

        // The test expects five clicks, with 50 ms run between them, to reveal the admin card. It
        // then looks for that card at position 3, after Player, Notifications and Version.
        for (int i = 0; i < 5; i++) {
            row(TestApp.findText(hub, "Version")).performClick();
            TestApp.runFor(50);
        }
        showCard(hub, 3);
        TestApp.waitFor("the admin card", hasText(hub, "Admin"));
        assertNotNull(TestApp.findText(hub, "Open admin"));
    }

    @Test
    public void notificationSettingsSwitchATopicAndTheStationOnTheServer() {
        final BackendServer backend = TestApp.backend();
        final View hub = openSettings();
        TestApp.runTokenService();
        // Position 1 is the Notifications card, the second card in the order checked by the first
        // test.
        showCard(hub, 1);
        TestApp.waitFor("the topic's switch", hasText(hub, "Breaking news"));
        // The station's press categories follow its two topics; they arrive after the topics.
        TestApp.waitFor("the press topics' switches", hasText(hub, "NBA"));
        String[] press = {"Fútbol", "Béisbol", "NBA"};
        for (int i = 0; i < press.length; i++) {
            // Rows under the station row run as follows: the station at +0, its two topics at +1
            // and +2, then the press categories. So Fútbol sits at +3, Béisbol at +4 and the last
            // one at +5.
            assertNotNull(press[i], TestApp.findText(rowUnder(hub, 3 + i), press[i]));
        }

        // topicRow is +1, the first topic, so following it should subscribe the GCM topic
        // /topics/harbor-breaking.
        topicRow(hub).performClick();
        TestApp.waitFor("the topic followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GcmPubSub.getSubscribedTopics().contains("/topics/harbor-breaking");
            }
        });

        // Offset +5 is the third press category checked above, so clicking it should subscribe its
        // own press topic.
        rowUnder(hub, 5).performClick();
        TestApp.waitFor("the press topic followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GcmPubSub.getSubscribedTopics().contains("/topics/harbor-press-nba");
            }
        });

        // Clicking the station row switches the whole station off. The wait needs both the PUT
        // logged by the backend and NotificationManager holding FALSE, since either can arrive
        // before the other.
        row(TestApp.findText(hub, "Harbor Radio")).performClick();
        TestApp.waitFor("the station switched off on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The PUT carries the station id and the new status as path segments, so the text
                // to match is exact.
                return backend.getRequests().contains("PUT /player/notifications/radioespn980/false")
                        && Boolean.FALSE.equals(NotificationManager.getInstance().getNotificationStatus("radioespn980"));
            }
        });
        // The rebuilt rows keep the topic followed and lock it while the station is off.
        TestApp.waitFor("the topic's row locked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // topicRow is looked up again on every poll, because the rows are rebuilt and a
                // reference taken earlier would point at a replaced view.
                return !topicRow(hub).isEnabled();
            }
        });
        // Each row's switch has the id state_switch. The topic keeps its checked state even though
        // its row is disabled, while the station's switch is off.
        assertTrue(((SwitchCompat) topicRow(hub).findViewById(R.id.state_switch)).isChecked());
        assertFalse(((SwitchCompat) row(TestApp.findText(hub, "Harbor Radio")).findViewById(R.id.state_switch)).isChecked());
    }

    @Test
    public void privacyPolicyRowOpensThePageThatTheServerGives() throws Exception {
        TestApp.backend();
        final View hub = openSettings();
        // The notifications card above grows when its press rows arrive, which pushes this card
        // down, so the wait scrolls to it again.
        TestApp.waitFor("the privacy row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                showCard(hub, 2);
                return TestApp.findText(hub, "Privacy policy") != null;
            }
        });
        row(TestApp.findText(hub, "Privacy policy")).performClick();
        // The search starts from the window's root view, not the hub, so the WebView is found
        // wherever the page attaches.
        final View root = hub.getRootView();
        TestApp.waitFor("the page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.first(root, WebView.class) != null;
            }
        });
        // The URL the WebView last loaded is fetched over a real connection. This checks that the
        // backend serves that page, not only that the WebView was given an address.
        String url = shadowOf(TestApp.first(root, WebView.class)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion message, so a failure names the address that answered.
        assertEquals(url, 200, page.getResponseCode());
        try (Scanner body = new Scanner(page.getInputStream(), "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token.
            assertTrue(body.useDelimiter("\\A").next().contains("<h1>Privacy policy</h1>"));
        }
    }

    /** Opens the settings hub from the home screen's icon; returns the hub's list of cards. */
    private static RecyclerView openSettings() {
        // The view tagged settings is not the one clicked: the click goes to its parent view.
        View root = TestApp.root(TestApp.startApp());
        ((View) root.findViewWithTag("settings").getParent()).performClick();
        TestApp.runFor(300);
        // A missing hub gives null here, which the assertion below turns into a failure with a
        // readable message.
        RecyclerView hub = hub(root);
        assertNotNull("the settings hub", hub);
        return hub;
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a SettingsAdapter. The
     * adapter check passes over other lists, such as the home list, that are in the same tree.
     */
    private static RecyclerView hub(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SettingsAdapter) {
            return (RecyclerView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // the loop zero times and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = hub(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the settings hub to its card at this position. */
    private static void showCard(View hub, int position) {
        ((LinearLayoutManager) ((RecyclerView) hub).getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // An offset of 0 puts the card's top at the top of the list. The 300 ms run lets the list
        // lay out and bind the card before callers search it.
        TestApp.runFor(300);
    }

    /** The row of Harbor Radio's first topic, under the station's row. */
    private static View topicRow(View hub) {
        return rowUnder(hub, 1);
    }

    /** The row this many rows under Harbor Radio's station row. */
    private static View rowUnder(View hub, int rows) {
        // The station row's parent is the list inside the notifications card, not the hub. Offsets
        // count that list's laid-out children.
        View station = row(TestApp.findText(hub, "Harbor Radio"));
        RecyclerView list = (RecyclerView) station.getParent();
        // getChildAt gives null when the offset passes the last child laid out, so the target row
        // must already be on screen.
        return list.getChildAt(list.indexOfChild(station) + rows);
    }

    /**
     * The returned condition searches again on each call, so it can be polled by waitFor while
     * views come and go.
     */
    private static Callable<Boolean> hasText(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(view, text) != null;
            }
        };
    }
}
