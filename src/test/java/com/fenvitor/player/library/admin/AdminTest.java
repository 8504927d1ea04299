/*
 * Drives the admin activity end to end under Robolectric against the in-process backend. Each test
 * takes a fresh server from TestApp.backend() and opens PlayerAdminActivity through
 * TestApp.launch. It then acts through tap, dialog and wait helpers that each run the main looper,
 * so replies from background threads reach the screen. Results are checked on screen (texts, chart
 * entries, adapter counts, toasts) and on the server, by calling the editor API directly over
 * HttpURLConnection with a token from a separate login. Every opened activity is recorded so the
 * @After step can finish it, and `backend` must be set before `waitForRequest` or `editor` read
 * it.
 */
package com.fenvitor.player.library.admin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.notifications.Notification;
import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.gcm.GcmPubSub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.realm.Realm;

import static com.fenvitor.player.library.TestApp.first;
import static com.fenvitor.player.library.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin screens over the editor API: logging in and out, picking a station, the dashboard's
 * charts, the notifications list, composing a notification and managing topics.
 */
@RunWith(AppTestRunner.class)
public class AdminTest {
    /**
     * One Jackson mapper, used only to read editor API responses as trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Each admin activity this test opened, in order; closeAdmin finishes every one of them.
     */
    private final List<PlayerAdminActivity> opened = new ArrayList<>();
    /**
     * Assigned by each test from TestApp.backend() as its first step; editor() and
     * waitForRequest() dereference it, so calling them earlier would throw a NullPointerException.
     */
    private BackendServer backend;

    @After
    public void closeAdmin() {
        // The navigation bus outlives the test; a finished activity leaves it.
        for (PlayerAdminActivity activity : opened) {
            activity.finish();
        }
        // finish() only marks the activities; this idle is what makes TestApp pause, stop and
        // destroy the finishing ones.
        TestApp.idle();
    }

    @Test
    public void wrongPasswordIsRefusedThenLoginShowsStationsAndLogoutForgetsTheSession() {
        // Login is refused first; then the right password reaches the stations, picking one shows
        // "Log out", and logging out both brings back the form and sends the logout request.
        backend = TestApp.backend();
        PlayerAdminActivity admin = openAdmin();
        login(admin, "admin", "wrong");
        waitForToast("Wrong username or password");
        // The refused login leaves the form in place: its login button can still be found.
        assertNotNull(admin.findViewById(R.id.login_btn));

        login(admin, "admin", "harbor-admin");
        pickStation(admin, "Harbor Radio");
        tap(waitForText(admin, "Log out"));
        waitForView(admin, R.id.login_btn);
        waitForRequest("POST /editor/auth/logout");

        // A new admin screen asks to log in again.
        waitForView(openAdmin(), R.id.login_btn);
    }

    @Test
    public void emptyFieldsSendNothingAndATokenTheServerForgotLeadsBackToLogin() {
        backend = TestApp.backend();
        PlayerAdminActivity admin = openAdmin();
        login(admin, "admin", "");
        // The toast is read at once, with no wait, because an empty field is caught on the tap
        // itself, before any request.
        assertEquals("Enter the username and the password", ShadowToast.getTextOfLatestToast());
        // 200 ms of looper and background time, so a login call, had one been made, would be in
        // the server's request log before the check below.
        TestApp.runFor(200);
        assertFalse(backend.getRequests().contains("POST /editor/auth/login"));
        login(admin, "admin", "harbor-admin");
        waitForText(admin, "Harbor Radio");

        // The stored token opens the stations at once, until the server no longer knows it.
        waitForText(openAdmin(), "Valley Sports");
        // After the reset the server no longer knows the token the app kept, so loading the
        // stations fails; the app then shows the login form and a toast.
        backend.reset();
        PlayerAdminActivity again = openAdmin();
        waitForView(again, R.id.login_btn);
        assertEquals("The stations could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorPicksTheOnlyStationTheyManageAndItsDashboardOpens() {
        backend = TestApp.backend();
        PlayerAdminActivity admin = openAdmin();
        login(admin, "editor", "deportes");
        waitForText(admin, "Valley Sports");
        // The editor's list holds only the station they manage, so the other one is absent.
        assertNull(TestApp.findText(TestApp.root(admin), "Harbor Radio"));
        pickStation(admin, "Valley Sports");
        waitForText(admin, "View notifications");
        // Matched as the exact method, path and query recorded by the server when the dashboard
        // asks for per-platform stats.
        waitForRequest("GET /editor/notifications/stats?stationId=981&groupBy=PLATFORM");
    }

    @Test
    public void dashboardChartsDailyAndPerPlatformCounts() throws Exception {
        backend = TestApp.backend();
        // Token from a direct API login, used to add data as another editor would.
        String token = editorLogin();
        // A second day of pushes for the station: one sent now, long after the shipped one.
        editor("POST", "notifications", token, "{\"stationId\":980,\"message\":\"Earlier\",\"scheduled\":1718400000000}");
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        final View list = admin.findViewById(R.id.admin_list);
        waitFor("both charts", () -> first(list, BarChart.class) != null && first(list, PieChart.class) != null);

        List<Float> days = new ArrayList<>();
        // One bar per day from the first data set; the y value is that day's delivery count.
        for (Entry e : first(list, BarChart.class).getData().getDataSets().get(0).getEntries()) {
            days.add(e.getY());
        }
        // The new one reached no device: the stand-in knows no push tokens.
        assertEquals("[120.0, 0.0]", days.toString());
        List<String> platforms = new ArrayList<>();
        // Each pie slice is written as "label=count"; 80 + 40 = 120, the same total as the first
        // day's bar.
        for (PieEntry e : first(list, PieChart.class).getData().getDataSet().getEntries()) {
            platforms.add(e.getLabel() + "=" + (int) e.getValue());
        }
        assertEquals("[android=80, ios=40]", platforms.toString());
    }

    @Test
    public void notificationsListPagesThroughSentAndScheduledAndCancelsAScheduledOne() throws Exception {
        backend = TestApp.backend();
        String token = editorLogin();
        long tomorrow = System.currentTimeMillis() + 24L * 3600 * 1000;
        // Even i gets tomorrow (22 scheduled pushes) and odd i a fixed earlier time (22 sent
        // ones), so both states are in the list.
        for (int i = 1; i <= 44; i++) {
            long when = i % 2 == 0 ? tomorrow : 1718604800000L;
            editor("POST", "notifications", token, "{\"stationId\":980,\"message\":\"Push " + i + "\",\"scheduled\":" + when + "}");
        }
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin, "View notifications"));
        final RecyclerView list = (RecyclerView) waitForView(admin, R.id.notifications_list);
        // The first page holds 40 items.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 40);
        // Showing the last item of page one makes the list ask for the next page.
        list.scrollToPosition(39);
        // 45 = 40 + 5: the second page brings the rest.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 45);
        list.scrollToPosition(44);
        // Scrolling to the very end and waiting 300 ms proves that no third page is requested once
        // the count stops growing.
        TestApp.runFor(300);
        assertEquals(45, list.getAdapter().getItemCount());

        // i = 43 is odd, so its time had passed and it was sent; its row hides the cancel button.
        View sent = row(waitForText(admin, "Push 43"));
        assertEquals(View.GONE, sent.findViewById(R.id.cancel_btn).getVisibility());
        assertNotNull(TestApp.findText(sent, "Sent"));
        // i = 44 is even, so it is still scheduled for tomorrow and can be cancelled.
        View scheduled = row(waitForText(admin, "Push 44"));
        assertNotNull(TestApp.findText(scheduled, "Scheduled"));
        scheduled.findViewById(R.id.cancel_btn).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the cancel removes the row: the count drops from 45 to 44.
        waitFor("the cancelled row to go", () -> list.getAdapter().getItemCount() == 44
                && TestApp.findText(list, "Push 44") == null);
        assertFalse(notificationsOnServer(token).toString().contains("Push 44"));

        // A new view of the same screen, as when it comes back, loads page 0 into an empty list.
        Fragment screen = currentFragment(admin);
        // Detach then attach rebuilds the fragment's view on the same fragment instance; commitNow
        // applies each step before the next line looks for the list.
        admin.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        admin.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        final RecyclerView again = (RecyclerView) waitForView(admin, R.id.notifications_list);
        // Waiting for at least 40 and then, after 300 ms, asserting exactly 40 shows that the new
        // view loads page 0 only and does not add to the 44 shown before.
        waitFor("the first page again", () -> again.getAdapter().getItemCount() >= 40);
        TestApp.runFor(300);
        assertEquals(40, again.getAdapter().getItemCount());
    }

    @Test
    public void notificationGoesToChosenCountriesTopicsAndPlatformNowOrLaterAndShowsInTheList() throws Exception {
        backend = TestApp.backend();
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin, "Send a notification"));
        View topic = waitForText(admin, "Game alerts");
        // Sending with no message shows a toast at once.
        tap(admin.findViewById(R.id.send_push));
        assertEquals("Enter the notification message", ShadowToast.getTextOfLatestToast());

        ((EditText) admin.findViewById(R.id.push_message)).setText("Goal!");
        // Tapping the iOS toggle leaves android as the only platform the server records below.
        tap(admin.findViewById(R.id.platform_ios));
        tap(admin.findViewById(R.id.select_countries));
        tap(waitForText(admin, "Mexico"));
        tap(waitForText(admin, "Spain"));
        tap(admin.findViewById(R.id.done_btn));
        // The countries picker replaces the form in the content area; the test goes on once
        // another fragment is back.
        waitFor("the form again", () -> !(currentFragment(admin) instanceof com.fenvitor.player.library.admin.views.countries.CountriesFragment));
        tap(topic);
        send(admin);
        waitForToast("Notification sent");

        ((EditText) admin.findViewById(R.id.push_message)).setText("Later");
        tap(admin.findViewById(R.id.schedule_choose_date));
        // Next year, so the picked date always lies ahead and the push stays scheduled.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // "datePicker" and "timePicker" are the fragment tags the form shows its pickers under.
        DatePickerDialog date = (DatePickerDialog) waitForDialog(admin, "datePicker");
        date.updateDate(year, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = (TimePickerDialog) waitForDialog(admin, "timePicker");
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the picked date and time reach the form before sending.
        TestApp.idle();
        send(admin);
        waitForToast("Notification sent");

        String token = editorLogin();
        JsonNode now = null;
        JsonNode later = null;
        // Finds both pushes by message among the station's notifications on the server.
        for (JsonNode n : notificationsOnServer(token)) {
            if (n.path("message").asText().equals("Goal!")) now = n;
            if (n.path("message").asText().equals("Later")) later = n;
        }
        assertEquals("android", now.path("platform").asText());
        // Countries and topics each reach the server as ids, each followed by a comma: "MX,ES,"
        // and "2,".
        assertEquals("MX,ES,", now.path("region").asText());
        assertEquals("2,", now.path("topicIds").asText());
        assertTrue(now.has("sent"));
        // The second send carries no region, so the earlier country choice did not carry over, and
        // it has no "sent" field because it is only scheduled.
        assertFalse(later.has("region"));
        assertFalse(later.has("sent"));
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(later.path("scheduled").asLong());
        // Calendar.MONTH counts from zero, so January reads as 0; both the check and the picker
        // use the default time zone, giving for example "<year>-0-15 9:30".
        assertEquals(year + "-0-15 9:30", expected.get(Calendar.YEAR) + "-" + expected.get(Calendar.MONTH) + "-"
                + expected.get(Calendar.DAY_OF_MONTH) + " " + expected.get(Calendar.HOUR_OF_DAY) + ":" + expected.get(Calendar.MINUTE));

        // Back returns from the form to the dashboard, where the list can be opened.
        admin.onBackPressed();
        tap(waitForText(admin, "View notifications"));
        View sent = row(waitForText(admin, "Goal!"));
        for (String chip : new String[]{"Sent", "Game alerts", "Mexico", "Spain"}) {
            assertNotNull(chip, TestApp.findText(sent, chip));
        }
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.notifications_list);
        // The scheduled row is looked for after scrolling to the last item of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View scheduled = row(waitForText(admin, "Later"));
        assertNotNull(TestApp.findText(scheduled, "Scheduled"));
        // The list writes the schedule as month.day.year, two spaces, then 12-hour time.
        assertNotNull(TestApp.findText(scheduled, "01.15." + year + "  9:30 AM"));
    }

    @Test
    public void aNotificationSentNowReachesADeviceFollowingItsTopic() {
        backend = TestApp.backend();
        TestApp.startApp();
        // The device needs a stored push token before the push can be addressed to it.
        TestApp.runTokenService();
        TopicsManager.getInstance().subscribe("harbor-games", null);
        // Waits until the followed topic shows among the subscribed topics.
        waitFor("the topic followed", () -> GcmPubSub.getSubscribedTopics().contains("/topics/harbor-games"));
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin, "Send a notification"));
        View topic = waitForText(admin, "Game alerts");
        ((EditText) admin.findViewById(R.id.push_message)).setText("Kick-off now!");
        tap(topic);
        send(admin);
        waitForToast("Notification sent");

        // Runs the GCM listener service on the push the app received.
        TestApp.deliverPush();
        NotificationManager system = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one system notification is shown for the push.
        waitFor("the system notification", () -> shadowOf(system).getAllNotifications().size() == 1);
        // The push is also stored in Realm, where the app's notification list reads it.
        waitFor("the notification in the list", () -> Realm.getDefaultInstance().where(Notification.class)
                .equalTo("message", "Kick-off now!").findFirst() != null);
    }

    @Test
    public void topicsAreAddedRenamedAndDeleted() throws Exception {
        backend = TestApp.backend();
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin.findViewById(R.id.admin_list), "Topics"));
        waitForText(admin, "Breaking news");

        tap(admin.findViewById(R.id.add_category));
        // The dialog is found by fragment tag; the root view of its name field gives access to the
        // other fields and the OK button.
        View add = waitForDialog(admin, "add_category").findViewById(R.id.category_name).getRootView();
        ((EditText) add.findViewById(R.id.category_name)).setText("Transfers");
        ((EditText) add.findViewById(R.id.category_description)).setText("Who moves where");
        tap(add.findViewById(R.id.ok_btn));
        waitForText(admin, "Transfers");

        // Tapping a topic's row opens the edit dialog for it.
        tap(row(waitForText(admin, "Game alerts")));
        View edit = waitForDialog(admin, "edit_topic").findViewById(R.id.category_name).getRootView();
        ((EditText) edit.findViewById(R.id.category_name)).setText("Match alerts");
        tap(edit.findViewById(R.id.ok_btn));
        waitForText(admin, "Match alerts");

        // The delete button sits inside the row, so it is found from the row, not from the screen.
        tap(row(waitForText(admin, "Breaking news")).findViewById(R.id.delete));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("the deleted topic to go", () -> TestApp.findText(TestApp.root(admin), "Breaking news") == null);
        // Only these three names are kept, in layout order: "Game alerts" was renamed, so two
        // remain.
        assertEquals("[Match alerts, Transfers]", texts(TestApp.root(admin), "Match alerts", "Transfers", "Game alerts").toString());

        List<String> onServer = new ArrayList<>();
        // Each topic is read back from the server as "name:description"; the renamed one keeps its
        // description.
        for (JsonNode t : JSON.readTree(editor("GET", "stations/980/topics", editorLogin(), null))) {
            onServer.add(t.path("name").asText() + ":" + t.path("description").asText());
        }
        assertEquals("[Match alerts:Kick-off and final scores, Transfers:Who moves where]", onServer.toString());
    }

    @Test
    public void aDatePickedWithoutATimeLeavesTheNotificationToBeSentNow() throws Exception {
        backend = TestApp.backend();
        // Leaving the time picker with its negative button keeps the "now" toggle on.
        PlayerAdminActivity admin = pickNextJanuary15("Right now", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((android.widget.ToggleButton) admin.findViewById(R.id.schedule_now)).isChecked());
        send(admin);
        waitForToast("Notification sent");

        // asText(null) yields null when "sent" is missing, so a non-null value shows the push went
        // out at once.
        assertNotNull("sent at once", notificationOnServer("Right now").path("sent").asText(null));
    }

    @Test
    public void aPickedTimeStaysWhenThePickerIsOpenedAgainAndCancelled() throws Exception {
        backend = TestApp.backend();
        // Leaves the time picker with its positive button, which sets a schedule first.
        PlayerAdminActivity admin = pickNextJanuary15("Still later", DialogInterface.BUTTON_POSITIVE);
        tap(admin.findViewById(R.id.schedule_choose_date));
        ((DatePickerDialog) waitForDialog(admin, "datePicker")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        send(admin);
        waitForToast("Notification sent");

        JsonNode kept = notificationOnServer("Still later");
        // Still scheduled: no "sent" field, only "scheduled".
        assertFalse(kept.has("sent"));
        assertTrue(kept.has("scheduled"));
    }

    @Test
    public void topicChangesTheServerRefusesLeaveTheListAsSaved() throws Exception {
        backend = TestApp.backend();
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin.findViewById(R.id.admin_list), "Topics"));
        waitForText(admin, "Game alerts");
        // Another editor deletes the topic meanwhile.
        editor("DELETE", "topics/2", editorLogin(), null);

        // Both the delete and the rename below are refused, because the topic no longer exists on
        // the server.
        tap(row(waitForText(admin, "Game alerts")).findViewById(R.id.delete));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("failed to delete topic");
        tap(row(waitForText(admin, "Game alerts")));
        View edit = waitForDialog(admin, "edit_topic").findViewById(R.id.category_name).getRootView();
        ((EditText) edit.findViewById(R.id.category_name)).setText("Match alerts");
        tap(edit.findViewById(R.id.ok_btn));
        waitForToast("failed to save topic");

        // The list is drawn again when a topic is added.
        tap(admin.findViewById(R.id.add_category));
        View add = waitForDialog(admin, "add_category").findViewById(R.id.category_name).getRootView();
        ((EditText) add.findViewById(R.id.category_name)).setText("Transfers");
        tap(add.findViewById(R.id.ok_btn));
        waitForText(admin, "Transfers");
        // Adding a topic redraws the list; it still shows "Game alerts" and not "Match alerts", so
        // the refused changes were not applied.
        assertEquals("[Game alerts, Transfers]", texts(TestApp.root(admin), "Game alerts", "Match alerts", "Transfers").toString());
    }

    // ------------------------------------------------------------------ steps

    private PlayerAdminActivity openAdmin() {
        // As the settings' admin row starts it.
        PlayerAdminActivity admin = TestApp.launch(PlayerAdminActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerAdminActivity.class));
        // Recorded before the wait, so closeAdmin finishes it even if the wait fails.
        opened.add(admin);
        // The activity is ready once a fragment fills its content area.
        waitFor("the admin screen", () -> currentFragment(admin) != null);
        return admin;
    }

    private PlayerAdminActivity loggedInAt(String station) {
        PlayerAdminActivity admin = openAdmin();
        login(admin, "admin", "harbor-admin");
        pickStation(admin, station);
        return admin;
    }

    private void login(PlayerAdminActivity admin, String user, String password) {
        // Fields are looked up from the root of the login button's view tree, so they come from
        // the form that is shown.
        View form = waitForView(admin, R.id.login_btn).getRootView();
        ((EditText) form.findViewById(R.id.username)).setText(user);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        tap(form.findViewById(R.id.login_btn));
    }

    private void pickStation(PlayerAdminActivity admin, String name) {
        // Looks for the station only under the content area; "Log out" showing means the station's
        // dashboard is open.
        tap(waitForText(admin.findViewById(R.id.content), name));
        waitForText(admin, "Log out");
    }

    /**
     * Opens the form with the message, picks 15 January of next year and leaves the time picker
     * with the given button.
     */
    private PlayerAdminActivity pickNextJanuary15(String message, int timeButton) {
        PlayerAdminActivity admin = loggedInAt("Harbor Radio");
        tap(waitForText(admin, "Send a notification"));
        ((EditText) waitForView(admin, R.id.push_message)).setText(message);
        tap(admin.findViewById(R.id.schedule_choose_date));
        DatePickerDialog date = (DatePickerDialog) waitForDialog(admin, "datePicker");
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TimePickerDialog) waitForDialog(admin, "timePicker")).getButton(timeButton).performClick();
        TestApp.idle();
        return admin;
    }

    private void send(PlayerAdminActivity admin) {
        tap(admin.findViewById(R.id.send_push));
        // Sending asks for confirmation; the positive button of the latest dialog confirms it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static Fragment currentFragment(PlayerAdminActivity admin) {
        return admin.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps the view, or the nearest enclosing view that takes taps. */
    private static void tap(View view) {
        View target = view;
        // Unlike TestApp.click, a view that is only clickable also stops the climb, not just one
        // with a click listener.
        while (!target.hasOnClickListeners() && !target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Runs what the tap set off before the next step.
        TestApp.idle();
    }

    private static void clickDialogButton(int which) {
        // Takes the most recently shown dialog; it must be a support AlertDialog for the cast to
        // hold.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        TestApp.idle();
    }

    private static Dialog waitForDialog(PlayerAdminActivity admin, String tag) {
        waitFor("dialog " + tag, () -> {
            Fragment f = admin.getSupportFragmentManager().findFragmentByTag(tag);
            // Ready only when the tag names a DialogFragment whose dialog exists and is showing.
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing();
        });
        return ((DialogFragment) admin.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View waitForText(PlayerAdminActivity admin, String text) {
        return waitForText(TestApp.root(admin), text);
    }

    private static View waitForText(View under, String text) {
        return TestApp.waitForText(under, text);
    }

    private static View waitForView(PlayerAdminActivity admin, int id) {
        // isShown also needs every parent to be visible, so a view that is in the tree but hidden
        // does not count.
        waitFor("view " + id, () -> admin.findViewById(id) != null && admin.findViewById(id).isShown());
        return admin.findViewById(id);
    }

    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toasts, so a later wait for the same text cannot match this one.
        ShadowToast.reset();
    }

    private void waitForRequest(String request) {
        // Requests are logged as "METHOD path?query" and matched as whole strings.
        waitFor(request, () -> backend.getRequests().contains(request));
    }

    private static void waitFor(String what, Callable<Boolean> condition) {
        TestApp.waitFor(what, condition);
    }

    /** Which of these texts show, in layout order. */
    private static List<String> texts(View view, String... wanted) {
        List<String> shown = new ArrayList<>();
        // The outer loop follows the screen, so the result keeps layout order, and a text that
        // shows twice is listed twice.
        for (String text : TestApp.texts(view)) {
            for (String w : wanted) {
                if (w.equals(text)) shown.add(text);
            }
        }
        return shown;
    }

    // ------------------------------------------------------------------ the editor API, as another editor

    private String editorLogin() throws IOException {
        // Logs in through the API with the admin account and returns the "token" field of the
        // reply.
        return JSON.readTree(editor("POST", "auth/login", null, "{\"username\":\"admin\",\"password\":\"harbor-admin\"}"))
                .path("token").asText();
    }

    private JsonNode notificationOnServer(String message) throws IOException {
        // Makes a new login for each lookup and returns null when no notification has the message.
        for (JsonNode n : notificationsOnServer(editorLogin())) {
            if (n.path("message").asText().equals(message)) return n;
        }
        return null;
    }

    private JsonNode notificationsOnServer(String token) throws IOException {
        // Returns the "data" array of the paged result, filtered by stationId.
        return JSON.readTree(editor("POST", "notifications/pagedResultExtra", token,
                "{\"pageNumber\":0,\"pageSize\":0,\"filters\":[{\"columnName\":\"stationId\",\"filterValue\":\"980\"}]}")).path("data");
    }

    private String editor(String method, String path, String token, String body) throws IOException {
        // The path is appended directly to the editor base URL, so it has no leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.editorBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The API reads the session from the Accept-Token header.
        if (token != null) c.setRequestProperty("Accept-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status but 200 fails the test and names the call; getInputStream would throw on an
        // error status anyway.
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole body one token; an empty body yields "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
