/*
 * Wires the player screen's control views to PlayerManager and keeps them in step with its event
 * streams. The constructor looks up the views, reads three feature flags once, attaches click
 * listeners and opens subscriptions: entry events refresh the record button and the previous and
 * next holders, sleep timer events swap the icon for a countdown, and alarm events redraw the
 * alarm icon. The timer and alarm dialogs pass choices to PlayerManager, which then reports back
 * through those same subscriptions. clean() must be called when the view goes away; it ends the
 * subscriptions, drops the click listeners and nulls playerView, which several callbacks check
 * before doing anything.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.ShareManager;
import com.fenvitor.player.library.managers.media.AlarmDataEvent;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.SleepTimerDataEvent;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIParams;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The player's controls: play and pause (also on the mini player), previous and next stream of
 * the channel, share, home, and the audio tools the UI params enable: the sleep timer
 * (enable_sleep_timer), the alarm clock (enable_alarm_clock) and the recording of live audio
 * (enable_audio_recording).
 */
public class PlayerViewAudioUtil {
    private static final String TAG = PlayerViewAudioUtil.class.getSimpleName();

    /**
     * The sleep timer lengths offered, in minutes.
     */
    private static final int[] SLEEP_TIMER_MINUTES = new int[]{15, 30, 45, 60, 90};

    /**
     * The host view, which supplies the layout, the current stream, the station, a context and the
     * fragment manager; it becomes null in clean(), after which the guarded callbacks return at
     * once.
     */
    private PlayerView playerView;

    private ImageView playButton;
    private ImageView miniPlayButton;
    private View prevButtonHolder;
    private View nextButtonHolder;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView shareButton;
    private TextView homeLabel;
    private ImageView alarmIcon;
    private ImageView sleepTimerInactive;
    private TextView sleepTimerActive;
    private RecordingButton recordingButton;

    /**
     * Read once in the constructor, so a change to the UI params later does not affect this
     * instance.
     */
    private boolean sleepTimerEnabled;
    private boolean alarmEnabled;
    private boolean recordingEnabled;

    /**
     * Held so clean() can end them; the sleep timer and alarm subscriptions stay null when their
     * feature is off.
     */
    private Subscription entrySubscription;
    private Subscription sleepTimerSubscription;
    private Subscription alarmSubscription;

    public PlayerViewAudioUtil(PlayerView pv) {
        playerView = pv;
        View view = playerView.getView();

        playButton = (ImageView) view.findViewById(R.id.play_button);
        miniPlayButton = (ImageView) view.findViewById(R.id.mini_button_play);
        prevButtonHolder = view.findViewById(R.id.prev_button_holder);
        nextButtonHolder = view.findViewById(R.id.next_button_holder);
        prevButton = (ImageView) view.findViewById(R.id.prev_button);
        nextButton = (ImageView) view.findViewById(R.id.next_button);
        shareButton = (ImageView) view.findViewById(R.id.share_button);
        homeLabel = (TextView) view.findViewById(R.id.home_label);
        alarmIcon = (ImageView) view.findViewById(R.id.alarm_time_icon);
        sleepTimerInactive = (ImageView) view.findViewById(R.id.sleep_timer_inactive);
        sleepTimerActive = (TextView) view.findViewById(R.id.sleep_timer_active);
        recordingButton = (RecordingButton) view.findViewById(R.id.recording_button);

        // Each flag defaults to false, so a feature stays hidden unless the UI params turn it on.
        sleepTimerEnabled = playerView.getUIAttributeBooleanValue(UIParams.PARAM_ENABLE_SLEEP_TIMER, false);
        alarmEnabled = playerView.getUIAttributeBooleanValue(UIParams.PARAM_ENABLE_ALARM_CLOCK, false);
        recordingEnabled = playerView.getUIAttributeBooleanValue(UIParams.PARAM_ENABLE_AUDIO_RECORDING, false);

        View.OnClickListener playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        };
        // Both the full and the mini play button share one listener, so either toggles the same
        // current stream.
        playButton.setOnClickListener(playPauseListener);
        miniPlayButton.setOnClickListener(playPauseListener);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offsets index into the current channel's stream list; see getSibling.
                playSibling(-1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSibling(1);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shared until a stream is shown.
                if (playerView.getCurrentStream() != null) {
                    ShareManager.getInstance().shareStream(playerView.getCurrentStream());
                }
            }
        });

        homeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is left to whoever listens on the general action bus.
                GeneralActionBus.getInstance().post(GeneralActionBus.SHOW_HOME);
            }
        });

        // sleep timer
        sleepTimerActive.setVisibility(View.GONE);
        // Only the inactive icon can be visible at first; the countdown label waits for the first
        // progress tick.
        sleepTimerInactive.setVisibility(sleepTimerEnabled ? View.VISIBLE : View.GONE);
        if (sleepTimerEnabled) {
            sleepTimerInactive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSleepTimerDialog();
                }
            });
            sleepTimerActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelSleepTimerDialog();
                }
            });
            // The ticks come on the main thread.
            sleepTimerSubscription = PlayerManager.getInstance().subscribeToSleepTimer(new Action1<SleepTimerDataEvent>() {
                @Override
                public void call(SleepTimerDataEvent event) {
                    showSleepTimer(event);
                }
            });
        }

        // alarm clock
        alarmIcon.setVisibility(alarmEnabled ? View.VISIBLE : View.GONE);
        if (alarmEnabled) {
            alarmIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlarmDialog();
                }
            });
            // Alarm events are posted onto the icon's view queue so that showAlarmState runs on
            // the UI thread.
            alarmSubscription = PlayerManager.getInstance().subscribeToAlarmReceiver(new Action1<AlarmDataEvent>() {
                @Override
                public void call(AlarmDataEvent alarmDataEvent) {
                    alarmIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            showAlarmState();
                        }
                    });
                }
            });
            // Drawn once now because an alarm may already be set before any event arrives.
            showAlarmState();
        }

        // recording and the previous and next buttons depend on the stream
        recordingButton.setVisibility(View.GONE);
        // With no stream yet, getSibling returns null for both directions, so both holders start
        // INVISIBLE.
        showSiblings(null);
        entrySubscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                // Events without an entry are ignored, as is everything after clean() has nulled
                // playerView.
                if (playerView != null && entryEvent.getEntry() != null) {
                    showRecording(entryEvent.getEntry());
                    showSiblings(entryEvent.getEntry());
                }
            }
        });
    }

    /**
     * Pauses the stream shown while it plays; otherwise plays it.
     */
    private void playPause() {
        Stream stream = playerView.getCurrentStream();
        if (stream == null) {
            return;
        }
        // The check goes by stream id, so any stream object with the same id counts as playing.
        if (PlayerManager.getInstance().isStreamPlaying(stream.getId())) {
            PlayerManager.getInstance().pause(stream);
        } else {
            PlayerManager.getInstance().play(stream);
        }
    }

    /**
     * Plays the stream next to the current one in its channel: -1 the one before, 1 the one after.
     */
    private void playSibling(int offset) {
        // At the first or last stream, or when the current stream is not in its channel's list,
        // getSibling gives null and the click does nothing.
        Stream sibling = getSibling(playerView.getCurrentStream(), offset);
        if (sibling != null) {
            PlayerManager.getInstance().play(sibling);
        }
    }

    private Stream getSibling(Stream stream, int offset) {
        // A stream without a channel or without a stream list has no siblings.
        if (stream == null || stream.getChannel() == null || stream.getChannel().getStreams() == null) {
            return null;
        }
        List<Stream> streams = stream.getChannel().getStreams();
        int index = Util.getIndexOfStream(streams, stream);
        // A negative index means the stream was not found; otherwise the target must fall inside
        // the list. With three streams and the current at index 2, offset 1 gives 3, which is not
        // below the size 3, so null; offset -1 gives the stream at index 1.
        if (index < 0 || index + offset < 0 || index + offset >= streams.size()) {
            return null;
        }
        return streams.get(index + offset);
    }

    /**
     * Previous and next are offered only where the channel has such a stream.
     */
    private void showSiblings(Stream stream) {
        // INVISIBLE, not GONE, so the holders keep their space and the layout does not shift as
        // streams change.
        prevButtonHolder.setVisibility(getSibling(stream, -1) != null ? View.VISIBLE : View.INVISIBLE);
        nextButtonHolder.setVisibility(getSibling(stream, 1) != null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only live MP3 and AAC streams can be recorded, when recording is enabled.
     */
    private void showRecording(Stream stream) {
        // getLive is a Boolean, and Boolean.TRUE.equals treats null as not live. A live AAC stream
        // shows the button when recording is enabled; a non-live MP3 stream or a live stream of
        // another type hides it.
        boolean recordable = recordingEnabled && Boolean.TRUE.equals(stream.getLive())
                && (stream.getType() == Stream.TypeEnum.MP3 || stream.getType() == Stream.TypeEnum.AAC);
        recordingButton.setVisibility(recordable ? View.VISIBLE : View.GONE);
    }

    //-------------------------------------------------------------------------------
    // sleep timer
    //-------------------------------------------------------------------------------

    private void showSleepTimerDialog() {
        // One label per entry of SLEEP_TIMER_MINUTES, so the tapped item index maps straight back
        // to that array: the second item starts a 30 minute timer.
        final String[] names = new String[SLEEP_TIMER_MINUTES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format(StringsManager.getInstance().getString(R.string.an_sleep_timer_minutes), SLEEP_TIMER_MINUTES[i]);
        }
        new AlertDialog.Builder(playerView.getContext())
                .setTitle(StringsManager.getInstance().getString(R.string.an_sleep_timer))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSleepTimer(SLEEP_TIMER_MINUTES[which]);
                    }
                })
                .setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), null)
                .show();
    }

    private void showCancelSleepTimerDialog() {
        new AlertDialog.Builder(playerView.getContext())
                .setTitle(StringsManager.getInstance().getString(R.string.an_sleep_timer))
                .setMessage(StringsManager.getInstance().getString(R.string.an_sleep_timer_cancel))
                .setPositiveButton(StringsManager.getInstance().getString(R.string.an_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSleepTimer();
                    }
                })
                .setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), null)
                .show();
    }

    private void startSleepTimer(int minutes) {
        // The countdown appears only when PlayerManager's ticks arrive through
        // sleepTimerSubscription; this call does not touch the views.
        PlayerManager.getInstance().startSleepTimer(minutes);
        // Analytics records the station and the chosen length.
        AnalyticsManager.getInstance().trackSleepTimer(playerView.getStation(), minutes);
    }

    private void cancelSleepTimer() {
        PlayerManager.getInstance().cancelSleepTimer();
        // The icon switches back at once instead of waiting for a timer event.
        showSleepTimerOff();
    }

    /**
     * While the timer runs its countdown replaces the icon, as "14:59".
     */
    private void showSleepTimer(SleepTimerDataEvent event) {
        if (playerView == null) {
            return;
        }
        // Any status other than progress is shown as the timer being off.
        if (event.getStatus() == SleepTimerDataEvent.Status.progress) {
            sleepTimerInactive.setVisibility(View.GONE);
            sleepTimerActive.setVisibility(View.VISIBLE);
            // The label shows the seconds left carried by each event.
            sleepTimerActive.setText(TimeUtil.formatTime(event.getSecondsLeft()));
        } else {
            showSleepTimerOff();
        }
    }

    private void showSleepTimerOff() {
        sleepTimerActive.setVisibility(View.GONE);
        sleepTimerInactive.setVisibility(View.VISIBLE);
    }

    //-------------------------------------------------------------------------------
    // alarm clock
    //-------------------------------------------------------------------------------

    private void showAlarmDialog() {
        // The dialog opens on PlayerManager's current alarm state.
        AlarmDialog alarmDialog = new AlarmDialog();
        alarmDialog.setAlarmState(PlayerManager.getInstance().getAlarmState());
        alarmDialog.setListener(new AlarmDialog.AlarmDialogListener() {
            // Cancelling changes nothing; the stored alarm stays as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave(AlarmState alarmState) {
                if (playerView == null) {
                    return;
                }
                // The stream is chosen when the alarm is saved, not when the dialog opened.
                alarmState.setStreamToPlay(getAlarmStream());
                // The application context is passed, which outlives this screen.
                PlayerManager.getInstance().handleAlarm(playerView.getContext().getApplicationContext(), alarmState);
                showAlarmState();
            }
        });
        Util.showDialog(playerView.getFragmentManager(), alarmDialog, "alarm");
    }

    /**
     * The alarm plays the audio stream shown, or else the station's first audio stream.
     */
    private Stream getAlarmStream() {
        Stream current = playerView.getCurrentStream();
        // When the shown stream is not audio, the station's channels are searched in order and the
        // first audio stream of the first channel that has one is taken.
        if (Util.isAudio(current)) {
            return current;
        }
        List<Channel> channels = ChannelsManager.getInstance().getChannels(playerView.getStationId());
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel.getStreams() == null) {
                    continue;
                }
                for (Stream stream : channel.getStreams()) {
                    if (Util.isAudio(stream)) {
                        return stream;
                    }
                }
            }
        }
        // When no audio stream is found, the shown stream is used, which may be null or not audio.
        return current;
    }

    /**
     * A set alarm shows its icon in full and tells its time; an alarm that is off is faded.
     */
    private void showAlarmState() {
        if (playerView == null) {
            return;
        }
        // The selected state and the alpha follow PlayerManager; an inactive alarm is drawn at 0.4
        // alpha.
        boolean active = PlayerManager.getInstance().alarmActive();
        alarmIcon.setSelected(active);
        alarmIcon.setAlpha(active ? 1f : 0.4f);
        if (active) {
            // The 12-hour pattern only feeds the content description, as "07:30 AM"; the icon
            // itself shows no text.
            DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            alarmIcon.setContentDescription(StringsManager.getInstance().getString(R.string.an_alarm_title) + " "
                    + dateFormat.format(PlayerManager.getInstance().getAlarmState().getAlarmDate().getTime()));
        } else {
            alarmIcon.setContentDescription(StringsManager.getInstance().getString(R.string.an_alarm_off));
        }
    }

    /**
     * Releases what the constructor set up; after this the instance is not to be used again, since
     * playerView is null. The recording button is not in the list; it ends its own subscription
     * when detached.
     */
    public void clean() {
        if (entrySubscription != null) {
            entrySubscription.unsubscribe();
            entrySubscription = null;
        }
        if (sleepTimerSubscription != null) {
            sleepTimerSubscription.unsubscribe();
            sleepTimerSubscription = null;
        }
        if (alarmSubscription != null) {
            alarmSubscription.unsubscribe();
            alarmSubscription = null;
        }
        // Removing the listeners keeps clicks from reaching methods that read playerView after it
        // is nulled.
        for (View button : new View[]{playButton, miniPlayButton, prevButton, nextButton, shareButton,
                homeLabel, alarmIcon, sleepTimerInactive, sleepTimerActive}) {
            if (button != null) {
                button.setOnClickListener(null);
            }
        }
        playerView = null;
    }
}
