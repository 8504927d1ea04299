/*
 * Runs the programs screens against the backend. The app is started, the ExoPlayer service is
 * created directly, and screens are reached by tapping visible texts, with each tap followed by an
 * idle pass. Playback is checked through PlayerManager state and entry events, downloads and
 * recordings through RecordingsManager files, and following through GcmPubSub's subscribed topics.
 * Recording reaches the player's audio renderer by reflection and calls its output method with
 * zeroed 4096-byte buffers, so a recording's file length and duration follow from the number of
 * buffers fed.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.DialogInterface;
import android.media.MediaCodec;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.ExoPlayerService;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.notifications.UpdateTokenIntentService;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.player.RecordingButton;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.gms.gcm.GcmPubSub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import rx.functions.Action1;

import static com.fenvitor.player.library.TestApp.row;
import static com.fenvitor.player.library.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The programs part: the programs list and its tabs, channel pages, following a channel,
 * downloads and personal recordings. The player service is created as the host would start it;
 * the stand-in player decodes nothing, so the recording test hands the player's renderer the PCM
 * a decoder would give it.
 */
@RunWith(AppTestRunner.class)
public class ProgramsTest {
    /**
     * Id of the podcast episode tapped as "Pregame show"; it is also the name of the downloaded
     * MP3 file.
     */
    private static final String EPISODE = "harbor-ep1";

    @Test
    public void programsListShowsChannelsInTabsAndOpensAChannelPage() {
        View list = openProgramsList();
        assertNotNull(TestApp.findText(list, "Audio"));
        assertNotNull(TestApp.findText(list, "Video"));
        View page = openPodcastChannel(list);
        assertNotNull(TestApp.findText(page, "Harbor Radio Podcast"));
        // Past shows appear after the channel header, so they are waited for separately.
        waitForText(page, "PAST SHOWS");
        waitForText(page, "Postgame analysis");
    }

    @Test
    public void channelPagePlaysAnEpisodeAndFollowsAndUnfollowsTheChannel() {
        View page = openPodcastChannel(openProgramsList());
        tap(waitForText(page, "Pregame show"));
        waitForPlaying(EPISODE);

        // Without a push token the channel can't be followed.
        tap(waitForText(page, "Follow"));
        // Gives a follow attempt time to run; the label must still read Follow and no topic may be
        // subscribed.
        TestApp.runFor(300);
        assertNotNull(TestApp.findText(page, "Follow"));
        assertTrue(GcmPubSub.getSubscribedTopics().isEmpty());

        // The token comes from the app's token service, which the host runs.
        Robolectric.buildIntentService(UpdateTokenIntentService.class).create().handleIntent();
        tap(waitForText(page, "Follow"));
        waitForText(page, "Unfollow");
        assertTrue(GcmPubSub.getSubscribedTopics().contains("/topics/harbor-podcast"));
        tap(TestApp.findText(page, "Unfollow"));
        waitForText(page, "Follow");
        assertFalse(GcmPubSub.getSubscribedTopics().contains("/topics/harbor-podcast"));
    }

    @Test
    public void episodeDownloadsShowsAsDownloadedPlaysFromTheFileAndIsDeleted() {
        BackendServer backend = TestApp.backend();
        View page = openPodcastChannel(startProgramsList());
        // row() is taken as the episode title's list row, which holds the download and delete
        // buttons.
        final View row = row(waitForText(page, "Pregame show"));
        tap(row.findViewById(R.id.download_btn));
        TestApp.waitFor("the delete button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row.findViewById(R.id.deleted_btn).getVisibility() == View.VISIBLE;
            }
        });
        // The file path is looked up in RecordingsManager for the episode's Stream, and the file
        // must be non-empty.
        File file = new File(RecordingsManager.getInstance().getStreamFile(stream(EPISODE)).getPath());
        assertTrue(file.length() > 0);

        tap(row);
        waitForPlaying(EPISODE);
        // Exactly one matching request, the download itself, shows that playback read the local
        // file instead of fetching the MP3 again.
        assertEquals(1, count(backend, "GET /media/episodes/harbor-ep1.mp3"));

        tap(row.findViewById(R.id.deleted_btn));
        // Deleting asks for confirmation, and the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void aDeleteConfirmationOpenWhenTheScreenIsRecreatedGoesAndTheEpisodeStays() {
        View page = openPodcastChannel(openProgramsList());
        final View row = row(waitForText(page, "Pregame show"));
        tap(row.findViewById(R.id.download_btn));
        TestApp.waitFor("the delete button", () -> row.findViewById(R.id.deleted_btn).getVisibility() == View.VISIBLE);
        tap(row.findViewById(R.id.deleted_btn));

        // The activity is recreated while the delete confirmation is open. Afterwards no
        // download_dialog fragment may remain, and since the delete was never confirmed, the file
        // must still exist.
        SingleScreenActivity recreated = TestApp.recreate(SingleScreenActivity.class);
        TestApp.runFor(200);
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("download_dialog"));
        assertTrue(new File(RecordingsManager.getInstance().getStreamFile(stream(EPISODE)).getPath()).exists());
    }

    @Test
    public void liveStreamIsRecordedAndTheRecordingPlaysFromTheRecordingsTab() throws Exception {
        View list = openProgramsList();
        tap(waitForText(list, "Harbor Radio Live"));
        waitForPlaying("harbor-live-stream");
        // One second of PCM is fed into the recording.
        record(list, 1);

        Stream recording = RecordingsManager.getInstance().getRecordingsObservable("radioespn980").getValue().getStreams().get(0);
        // 44 + 44 × 4096 = 180268: the 44 buffers fed in one second, plus 44 more bytes in the
        // file.
        assertEquals(44 + 44 * 4096, new File(recording.getUrl()).length());
        assertEquals(1, recording.getDuration().intValue());
        // Only events for this recording's id are kept. Subscribing before the tap ensures its
        // STARTED event is caught.
        final List<EntryEvent.State> states = new ArrayList<>();
        final String id = recording.getId();
        PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent event) {
                if (event.getEntry() != null && id.equals(event.getEntry().getId())) {
                    states.add(event.getState());
                }
            }
        });
        tap(waitForText(list, "My recordings"));
        View row = row(waitForText(list, recording.getName()));
        tap(row);
        // The one second recording plays from its file to its end.
        TestApp.waitFor("the recording to play", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return states.contains(EntryEvent.State.STARTED);
            }
        });
        assertEquals(recording.getUrl(), PlayerManager.getInstance().getLastEvent().getEntry().getUrl());

        // Deleting the only recording removes its file and the Recordings tab.
        tap(row.findViewById(R.id.more_btn));
        // The row's more button opens a popup menu. The delete item is found by the app's string,
        // then climbed to its AdapterView row so the click goes through the menu's item listener.
        View item = waitForText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                StringsManager.getInstance().getString(R.string.an_delete));
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> menu = (AdapterView<?>) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        TestApp.runFor(200);
        // With the only recording deleted, its file and the My recordings tab are gone while the
        // other tabs stay.
        assertFalse(new File(recording.getUrl()).exists());
        assertNull(TestApp.findText(list, "My recordings"));
        assertNotNull(TestApp.findText(list, "Video"));
    }

    /**
     * Records the playing live stream for the seconds given. The stand-in player decodes nothing:
     * the test hands its renderer the PCM as the decoder would, in the decoder's 4096-byte
     * buffers, 44 a second.
     */
    private static void record(View list, int seconds) throws Exception {
        // The button's label changes to the running timer at 00:00 once recording starts, and back
        // to REC once it stops; waiting on each label keeps the feeding between start and stop.
        RecordingButton rec = (RecordingButton) list.getRootView().findViewById(R.id.recording_button);
        tap(rec);
        waitForText(rec, "\u25CF 00:00");
        // Reaches the inner player of the entry player and takes renderer 0, which must be a
        // MediaCodecAudioRenderer for the invoke below to accept it.
        Object player = field(PlayerManager.getInstance().getEntryPlayer(), "player");
        Object renderer = ((Object[]) field(player, "renderers"))[0];
        Method output = MediaCodecAudioRenderer.class.getDeclaredMethod("processOutputBuffer", long.class, long.class,
                MediaCodec.class, ByteBuffer.class, int.class, int.class, long.class, boolean.class);
        output.setAccessible(true);
        // 44 buffers per second, e.g. 2 seconds feeds 88 buffers, 360448 bytes of zeros.
        for (int i = 0; i < 44 * seconds; i++) {
            // Each call passes a new 4096-byte buffer with zero times and no codec, as a decoder's
            // output would arrive.
            output.invoke(renderer, 0L, 0L, null, ByteBuffer.wrap(new byte[4096]), 0, 0, 0L, false);
        }
        tap(rec);
        waitForText(rec, "REC");
    }

    @Test
    public void twoRecordingsInOnePlaySessionKeepTheirOwnDurationsAndBothPlay() throws Exception {
        View list = openProgramsList();
        tap(waitForText(list, "Harbor Radio Live"));
        waitForPlaying("harbor-live-stream");
        record(list, 1);
        // A second recording of 2 seconds in the same play session, so the two must end up with
        // durations 1 and 2.
        record(list, 2);

        final List<String> started = new ArrayList<>();
        PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent event) {
                if (event.getEntry() != null && event.getState() == EntryEvent.State.STARTED) {
                    started.add(event.getEntry().getId());
                }
            }
        });
        List<Long> durations = new ArrayList<>();
        // Each recording is played in turn, and its STARTED event is awaited before the next one
        // plays. The durations are sorted because the list's order is not asserted.
        for (final Stream recording : RecordingsManager.getInstance().getRecordingsObservable("radioespn980").getValue().getStreams()) {
            durations.add(recording.getDuration());
            PlayerManager.getInstance().play(recording);
            TestApp.waitFor(recording.getName() + " to play", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return started.contains(recording.getId());
                }
            });
        }
        Collections.sort(durations);
        assertEquals(Arrays.asList(1L, 2L), durations);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only finds fields declared on the object's exact class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static View openProgramsList() {
        TestApp.backend();
        return startProgramsList();
    }

    /**
     * Starts the app and opens the programs list from the home's programs preview.
     */
    private static View startProgramsList() {
        SingleScreenActivity activity = TestApp.startApp();
        // The ExoPlayer service is created before any tap, so playback has its service running.
        Robolectric.buildService(ExoPlayerService.class).create();
        final View screen = TestApp.root(activity);
        tap(waitForText(screen, "See all"));
        // The programs list is recognised by its tab indicator. The indicator's parent is the
        // list's view, and the All label shows the tabs are bound.
        TestApp.waitFor("the programs list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.indicator) != null;
            }
        });
        View list = (View) screen.findViewById(R.id.indicator).getParent();
        waitForText(list, "All");
        return list;
    }

    private static View openPodcastChannel(View list) {
        tap(waitForText(list, "Harbor Radio Podcast"));
        final View screen = list.getRootView();
        TestApp.waitFor("the channel page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.channel_follow) != null;
            }
        });
        View page = screen.findViewById(R.id.channel_follow);
        // Climbs from the follow button to the nearest RecyclerView, which is the channel page
        // searched for episodes.
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        return page;
    }

    private static Stream stream(String id) {
        for (Channel channel : ChannelsManager.getInstance().getChannels("radioespn980")) {
            for (Stream stream : channel.getStreams()) {
                if (stream.getId().equals(id)) {
                    return stream;
                }
            }
        }
        // Fails the test when no channel of radioespn980 has the id.
        throw new AssertionError("no stream " + id);
    }

    private static void waitForPlaying(final String streamId) {
        TestApp.waitFor(streamId + " to play", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getInstance().isStreamPlaying(streamId);
            }
        });
    }

    private static int count(BackendServer backend, String request) {
        int count = 0;
        for (String r : backend.getRequests()) {
            // Prefix match, so a logged request with more text after the path still counts.
            if (r.startsWith(request)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Taps the view, or the nearest of its parents that takes taps.
     */
    private static void tap(View view) {
        View target = view;
        // Climbs to the first clickable ancestor, e.g. from a title text to its row. performClick
        // must report a handled click, and idle then runs the work the click posted.
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        assertTrue(target.performClick());
        TestApp.idle();
    }
}
