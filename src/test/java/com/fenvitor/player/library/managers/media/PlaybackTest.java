/*
 * Drives the app under Robolectric against a BackendServer and checks the player's behaviour. Each
 * test first calls start, which sets the autoplay preference, builds ExoPlayerService, opens
 * SingleScreenActivity and waits for the first stream's name. It then clicks views or calls
 * PlayerManager, and waits either for PlayerManager's last EntryEvent or for view state. The
 * fields backend, service and player are filled by start and read by the helpers, and stopPlayers
 * destroys the service after each test. Streams are found by id among the station's channels held
 * by ChannelsManager, so stream, tapHome and waitState only work once start has run.
 */
package com.fenvitor.player.library.managers.media;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.engine.views.player.AlarmState;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback: the player's controls over the live stream and the episodes, video, call to listen,
 * the sleep timer, the alarm, the stream quality, autoplay and share; then the alarm's scheduling
 * and how an episode's end is told from a cut-short stream.
 */
@RunWith(AppTestRunner.class)
public class PlaybackTest {
    /**
     * Station id used to read channels from ChannelsManager and to ask the backend for the
     * station's current title.
     */
    private static final String STATION = "radioespn980";
    /**
     * Id of the live stream; waitState, stream and the quality tests match entries against it.
     */
    private static final String LIVE = "harbor-live-stream";

    private BackendServer backend;
    /**
     * Built in start and kept here so that stopPlayers can destroy it after each test.
     */
    private ServiceController<ExoPlayerService> service;
    /**
     * The activity's md_player view, the root under which the tests find every player control.
     */
    private View player;

    @After
    public void stopPlayers() {
        // Null when a test failed before start built the service.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void liveStreamPlaysAndPausesFromThePlayerShowingItsTitle() {
        start(false);
        final ImageView play = (ImageView) player.findViewById(R.id.mini_button_play);
        // The first click plays the loaded live stream; the same button pauses it further down.
        play.performClick();
        waitState(LIVE, EntryEvent.State.STARTED);
        waitIcon(play, R.drawable.an_player_pause);
        final TextView title = (TextView) player.findViewById(R.id.player_stream_name);
        // Waits until the name row shows the title the backend currently reports for the station,
        // in place of the stream name that start waited for.
        TestApp.waitFor("the ICY title", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().equals(backend.getCurrentTitle(STATION));
            }
        });

        play.performClick();
        waitState(LIVE, EntryEvent.State.PAUSED);
        waitIcon(play, R.drawable.an_player_play);
    }

    @Test
    public void episodeLeftAndPlayedAgainResumesWhereItStopped() {
        start(false);
        // Tapping the episode's row on the home screen loads and plays harbor-ep2.
        tapHome("Postgame analysis");
        waitState("harbor-ep2", EntryEvent.State.STARTED);
        // At least 4 s must be recorded before leaving the episode, so that the resume point can
        // be checked against that figure.
        TestApp.waitFor("4 s played", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getInstance().getLastProgress() >= 4;
            }
        });

        // Going to the next episode stops harbor-ep2 part-way through.
        player.findViewById(R.id.next_button).performClick();
        waitState("harbor-ep3", EntryEvent.State.STARTED);
        final List<Integer> progress = new ArrayList<>();
        // Subscribed only now, so the list holds only progress reported after the return to
        // harbor-ep2; its first value is the resume point.
        PlayerManager.getInstance().subscribeToProgressEvent(new Action1<ProgressEvent>() {
            @Override
            public void call(ProgressEvent event) {
                if (event.getEntry().getId().equals("harbor-ep2")) {
                    progress.add(event.getProgress());
                }
            }
        });
        player.findViewById(R.id.prev_button).performClick();
        waitState("harbor-ep2", EntryEvent.State.STARTED);
        TestApp.waitFor("the episode's progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isEmpty();
            }
        });
        // For example, a stop at 4 s must resume at 4 s or later, not at 0.
        assertTrue("resumed at " + progress.get(0), progress.get(0) >= 4);
    }

    @Test
    public void videoStreamPlaysInTheVideoFrame() {
        start(false);
        // The placeholder file has no length to play, so it ends as soon as it has started.
        final List<EntryEvent.State> states = recordStates("harbor-video-1");
        tapHome("Highlights of the week");
        TestApp.waitFor("the video to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains(EntryEvent.State.STARTED);
            }
        });
        ViewGroup frame = (ViewGroup) player.findViewById(R.id.video_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The ExoPlayer view must sit inside the video frame, and the frame must be visible.
        assertEquals(frame, player.findViewById(R.id.exo_view).getParent());
    }

    @Test
    public void callToListenButtonDialsTheStationsNumber() {
        start(false);
        // The device has a phone and a dialer.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        // Registers an activity that accepts ACTION_DIAL with the DEFAULT category for tel: URIs,
        // so the app's dial intent has somewhere to resolve.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);

        player.findViewById(R.id.call_to_listen_button).performClick();
        // Idling lets the confirmation dialog appear before its positive button is clicked.
        TestApp.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        // The intent the app started once the confirmation was accepted.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+13055550980", started.getDataString());
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() {
        start(true);
        waitState(LIVE, EntryEvent.State.STARTED);
        // A virtual clock stands in for Rx's computation scheduler, so the timer ticks only when
        // the test advances it.
        final TestScheduler clock = new TestScheduler();
        // The hook is set before the timer is chosen, so the interval the timer creates is bound
        // to clock.
        RxJavaHooks.setOnComputationScheduler(new Func1<rx.Scheduler, rx.Scheduler>() {
            @Override
            public rx.Scheduler call(rx.Scheduler scheduler) {
                return clock;
            }
        });
        // The hook is cleared in finally so that later Rx code sees the real computation
        // scheduler; the timer that was already created keeps clock.
        try {
            player.findViewById(R.id.sleep_timer_inactive).performClick();
            TestApp.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picks item 0 of the timer dialog. The checks below show it is 15 minutes, since 60 s
            // later the label reads 14:00.
            dialog.getListView().performItemClick(null, 0, 0);
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
        // The ticks come a second apart, as the clock gives them.
        for (int second = 0; second < 60; second++) {
            // Advancing one second at a time and idling after each step delivers each tick to the
            // UI in order.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            TestApp.idle();
        }
        // 15:00 minus 60 s gives 14:00, and playback is still running.
        assertEquals("14:00", ((TextView) player.findViewById(R.id.sleep_timer_active)).getText().toString());
        assertTrue(PlayerManager.getInstance().isStreamPlaying(LIVE));

        // The remaining 14 minutes pass in 84 steps of 10 s; after the last step the timer reaches
        // zero and pauses the stream.
        for (int second = 0; second < 14 * 60; second += 10) {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            TestApp.idle();
        }
        waitState(LIVE, EntryEvent.State.PAUSED);
        // The inactive timer icon comes back once the timer has run out.
        assertEquals(View.VISIBLE, player.findViewById(R.id.sleep_timer_inactive).getVisibility());
    }

    @Test
    public void setAlarmStartsItsStreamAtItsTime() {
        SingleScreenActivity activity = start(false);
        player.findViewById(R.id.alarm_time_icon).performClick();
        TestApp.idle();
        // The alarm dialog belongs to a DialogFragment tagged "alarm" in the support fragment
        // manager.
        Dialog alarm = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alarm")).getDialog();
        ((CompoundButton) alarm.findViewById(R.id.alarm_switch_btn)).setChecked(true);
        alarm.findViewById(R.id.alarm_time).performClick();
        // A time one hour ahead; only its hour and minute go into the time picker.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) alarm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        ShadowAlarmManager alarms = alarmManager();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getScheduledAlarms().get(0);
        // Compared in whole minutes because the picker sets only hour and minute. For example, at
        // 11:42:37 and a trigger at 11:42:00 both divide to the same minute number.
        assertEquals(at.getTimeInMillis() / 60000, scheduled.getTriggerAtMs() / 60000);
        // A selected icon shows that an alarm is set.
        assertTrue(player.findViewById(R.id.alarm_time_icon).isSelected());

        // Firing the scheduled alarm by hand runs its operation, which must start the live stream.
        alarms.fireAlarm(scheduled);
        waitState(LIVE, EntryEvent.State.STARTED);
        // The alarm no longer counts as active once it has fired.
        assertTrue(!PlayerManager.getInstance().alarmActive());
    }

    @Test
    public void choosingAQualityReloadsTheChannelsWithIt() {
        SingleScreenActivity activity = start(false);
        openPlayerSettings(activity);
        // Taps the row showing High and picks item 2 of its dialog; the assertions that follow
        // show that item 2 is Low.
        chooseQuality(activity, "High", 2);
        // The channels were fetched again with quality=Low, and the settings row now reads Low.
        assertTrue(backend.getRequests().contains("GET /player/stations/radioespn980/channels?quality=Low"));
        assertTrue(TestApp.findText(TestApp.root(activity), "Low") != null);
    }

    @Test
    public void aQualityChosenWhileAStreamIsLoadedPlaysAtTheNextPlay() {
        SingleScreenActivity activity = start(false);
        openPlayerSettings(activity);
        // Item 1 is medium, so the live stream's URL becomes the .mp3 with quality=medium.
        chooseQuality(activity, "High", 1);
        PlayerManager.getInstance().play(stream(LIVE));
        waitState(LIVE, EntryEvent.State.STARTED);
        assertTrue(backend.getRequests().contains("GET /media/live/radioespn980.mp3?quality=medium"));

        // With Medium now shown, item 2 switches to Low while the medium stream is still loaded;
        // the next play has to pick up the new entry.
        chooseQuality(activity, "Medium", 2);
        PlayerManager.getInstance().play(stream(LIVE));
        TestApp.waitFor("the player on the low quality's stream", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                EntryPlayer player = PlayerManager.getInstance().getEntryPlayer();
                // The player's entry must now end with the bare .mp3 path, no longer the
                // quality=medium URL it played before.
                return player != null && player.getEntry().getUrl().endsWith("/media/live/radioespn980.mp3")
                        && PlayerManager.getInstance().isStreamPlaying(LIVE);
            }
        });
    }

    @Test
    public void theMiniPlayersPauseAndPlayResumeTheQualityThatTheLiveRowPlayed() {
        SingleScreenActivity activity = start(false);
        openPlayerSettings(activity);
        chooseQuality(activity, "High", 1);
        // Back leaves the settings so that the home list holding the live row can be reached.
        activity.onBackPressed();
        // Tapping the live row in the master list plays it at medium quality.
        tap(activity.findViewById(R.id.md_master), "Harbor Radio Live");
        waitState(LIVE, EntryEvent.State.STARTED);
        ImageView play = (ImageView) player.findViewById(R.id.mini_button_play);
        play.performClick();
        waitState(LIVE, EntryEvent.State.PAUSED);
        play.performClick();
        waitState(LIVE, EntryEvent.State.STARTED);
        // After a pause and a play from the mini player, the entry's URL still carries
        // quality=medium.
        String url = PlayerManager.getInstance().getEntryPlayer().getEntry().getUrl();
        assertTrue(url, url.endsWith("radioespn980.mp3?quality=medium"));
    }

    @Test
    public void openThePlayerFromTheLeftMenuClosesTheMenu() {
        SingleScreenActivity activity = start(false);
        final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.md_drawer);
        final SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.md_panel);
        // Opens the left menu through the action bus, in the same way openPlayerSettings does.
        GeneralActionBus.getInstance().post(GeneralActionBus.OPEN_LEFT_MENU);
        tap(activity, "Listen");
        tap(activity, "Open the player");
        TestApp.waitFor("the player over a closed menu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold at once: the panel is expanded and the drawer at the
                // start edge is closed.
                return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        && !drawer.isDrawerOpen(GravityCompat.START);
            }
        });
    }

    @Test
    public void autoplayStartsTheFirstStreamOnStart() {
        start(true);
        waitState(LIVE, EntryEvent.State.STARTED);
        // A positive listener count shows that the backend served the live stream to the autoplay
        // start.
        assertTrue(backend.getLiveListeners() > 0);
    }

    @Test
    public void shareSendsTheStreamsLink() {
        start(false);
        player.findViewById(R.id.share_button).performClick();
        // Share starts a chooser; the intent it wraps in EXTRA_INTENT must carry the live stream's
        // link as its text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/media/live/radioespn980.mp3"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void alarmsAreSetPerWeekdayAndAOneShotForItsNextTime() {
        // handleAlarm is called directly, so the shadow's list shows exactly what each call left
        // scheduled.
        start(false);
        // Five minutes in the past, so today's occurrence of that time has already gone by.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -5);
        AlarmState oneShot = new AlarmState();
        oneShot.setEnabled(true);
        oneShot.setAlarmDate((Calendar) past.clone());
        oneShot.setStreamToPlay(stream(LIVE));
        PlayerManager.getInstance().handleAlarm(RuntimeEnvironment.getApplication(), oneShot);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // A time already past moves to the same time on the next day. For example, 09:55 set at
        // 10:00 fires at 09:55 tomorrow.
        past.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(past.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());

        AlarmState weekly = new AlarmState();
        weekly.setEnabled(true);
        weekly.setRepeatCalendarDays(new ArrayList<>(Arrays.asList(Calendar.MONDAY, Calendar.THURSDAY)));
        weekly.setStreamToPlay(stream(LIVE));
        PlayerManager.getInstance().handleAlarm(RuntimeEnvironment.getApplication(), weekly);
        scheduled = alarmManager().getScheduledAlarms();
        // Two repeat days give two alarms rather than three, so the weekly state replaced the
        // one-shot alarm.
        assertEquals(2, scheduled.size());
        List<Integer> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Each weekday alarm repeats every 7 days.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            // Each first trigger lies ahead of now and falls on one of the chosen weekdays.
            assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis());
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(day.get(Calendar.DAY_OF_WEEK));
        }
        assertTrue(days.containsAll(Arrays.asList(Calendar.MONDAY, Calendar.THURSDAY)));
        // The two alarms have different pending intents, so setting one does not replace the
        // other.
        assertNotEquals(scheduled.get(0).operation, scheduled.get(1).operation);
    }

    @Test
    public void episodeEndingAtItsLengthEndsAndOneCutShortIsRetried() {
        start(false);
        final List<EntryEvent.State> states = recordStates("harbor-ep1");
        // harbor-ep1 plays to its end at its stated length, which must produce END without any
        // ERROR.
        tapHome("Pregame show");
        TestApp.waitFor("the episode's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains(EntryEvent.State.END);
            }
        });
        assertTrue(states.toString(), !states.contains(EntryEvent.State.ERROR));

        // The same file, now said to be a minute long, ends 52 s short.
        states.clear();
        // This changes the Stream object held by ChannelsManager, so the next play sees the 60 s
        // length.
        stream("harbor-ep1").setDuration(60L);
        player.findViewById(R.id.mini_button_play).performClick();
        TestApp.waitFor("the cut-short episode to be retried", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks for PREPARING after the first STARTED: a cut-short stream is prepared
                // again rather than ended.
                int started = states.indexOf(EntryEvent.State.STARTED);
                return started >= 0 && states.subList(started, states.size()).contains(EntryEvent.State.PREPARING);
            }
        });
        // END must not appear at all during the cut-short run.
        assertTrue(states.toString(), !states.contains(EntryEvent.State.END));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Starts the app with the user's autoplay choice; the system creates the player service the
     * start-up asks for.
     */
    private SingleScreenActivity start(boolean autoplay) {
        // Taken before the app starts; the tests read its requests, titles and listener count
        // through this field.
        backend = TestApp.backend();
        // commit writes synchronously, so the preference is in place before initialize and
        // startApp run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_autoplay", autoplay).commit();
        TestApp.initialize();
        // Built before startApp and kept in service so that stopPlayers can destroy it.
        service = Robolectric.buildService(ExoPlayerService.class).create();
        SingleScreenActivity activity = TestApp.startApp();
        player = activity.findViewById(R.id.md_player);
        // Start-up counts as finished once the player names the first stream; every test relies on
        // this before touching the player.
        TestApp.waitFor("the player's first stream", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Harbor Radio Live".equals(((TextView) player.findViewById(R.id.player_stream_name)).getText().toString());
            }
        });
        return activity;
    }

    private static void openPlayerSettings(SingleScreenActivity activity) {
        // Reaches the Player settings page through the left menu; tap waits for each label to
        // show.
        GeneralActionBus.getInstance().post(GeneralActionBus.OPEN_LEFT_MENU);
        tap(activity, "Settings");
        tap(activity, "Player");
    }

    /**
     * Taps the quality shown and the dialog's item; waits for the channels in that quality.
     */
    private static void chooseQuality(SingleScreenActivity activity, String shown, int item) {
        // tap waits for a row showing this text, so shown must match the quality currently set.
        tap(activity, shown);
        TestApp.idle();
        // Subscribed after the app's views, this sees the new channels once they have.
        final List<List<Channel>> delivered = new ArrayList<>();
        // Kept in subscription and ended at the end of the helper, so later deliveries stop being
        // added to a list nobody reads.
        Subscription subscription = ChannelsManager.getInstance().subscribeToChannels(STATION, new Action1<List<Channel>>() {
            @Override
            public void call(List<Channel> channels) {
                delivered.add(channels);
            }
        });
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        dialog.getListView().performItemClick(null, item, item);
        // Item 1 gives the .mp3 with quality=medium; any other item is expected to give the .pls
        // URL, as item 2 does in these tests.
        final String url = item == 1 ? "radioespn980.mp3?quality=medium" : "radioespn980.pls";
        TestApp.waitFor("the channels in the chosen quality", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires both the live stream's new URL and that the last delivered list is the
                // very object ChannelsManager now holds; the check is identity, not equality.
                return stream(LIVE).getUrl().endsWith(url)
                        && !delivered.isEmpty() && delivered.get(delivered.size() - 1) == ChannelsManager.getInstance().getChannels(STATION);
            }
        });
        subscription.unsubscribe();
    }

    private void tapHome(String text) {
        // Searches the home screen of the activity that owns the player view.
        tap(TestApp.root(activityOf(player)), text);
    }

    private static android.app.Activity activityOf(View view) {
        return (android.app.Activity) view.getContext();
    }

    private static void tap(android.app.Activity activity, String text) {
        tap(TestApp.root(activity), text);
    }

    /**
     * Taps the row that shows the text, once it shows.
     */
    private static void tap(final View root, final String text) {
        TestApp.waitFor("\"" + text + "\" to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(root, text) != null;
            }
        });
        View view = TestApp.findText(root, text);
        // Climbs from the text view to the nearest ancestor that has a click listener or whose
        // parent is an AdapterView, whichever comes first.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // List rows are clicked through performItemClick so that the adapter's item listener
        // receives the position and id.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        TestApp.idle();
    }

    private static void waitIcon(final ImageView button, final int icon) {
        TestApp.waitFor("the button's icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the resource id that the shadow drawable was created from.
                return shadowOf(button.getDrawable()).getCreatedFromResId() == icon;
            }
        });
    }

    private static void waitState(final String streamId, final EntryEvent.State state) {
        TestApp.waitFor(streamId + " " + state, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest event counts, so a state that was passed through before the wait
                // began is missed; recordStates is used where that matters.
                EntryEvent event = PlayerManager.getInstance().getLastEvent();
                return event != null && event.getEntry().getId().equals(streamId) && event.getState() == state;
            }
        });
    }

    private static List<EntryEvent.State> recordStates(final String streamId) {
        // Filled as events arrive and read by the caller's waits; it holds every state of the one
        // entry from the moment of subscription.
        final List<EntryEvent.State> states = new ArrayList<>();
        PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent event) {
                if (event.getEntry().getId().equals(streamId)) {
                    states.add(event.getState());
                }
            }
        });
        return states;
    }

    private static Stream stream(String id) {
        for (Channel channel : ChannelsManager.getInstance().getChannels(STATION)) {
            for (Stream stream : channel.getStreams()) {
                if (stream.getId().equals(id)) {
                    return stream;
                }
            }
        }
        // An unknown id fails the test at once instead of returning null.
        throw new AssertionError("no stream " + id);
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
    }
}
