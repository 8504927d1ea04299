package com.fenvitor.player.library.ui.engine.views.player;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.ProgressEvent;
import com.fenvitor.player.library.managers.media.TrackDataEvent;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Stream;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shows what the player plays: it hands each new stream of the entry events to the player view,
 * shows the station and stream names (the stream name giving way to the title a live stream
 * announces), the state on the play buttons, and the elapsed and remaining time on the labels and
 * the seek bar, which seeks when dragged.
 */
public class PlayerViewEntryStatusUtil {
    private static final String TAG = PlayerViewEntryStatusUtil.class.getSimpleName();

    private PlayerView playerView;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageView playButton;
    private View playLoading;
    private ImageView miniPlayButton;
    private TextView stationName;
    private TextView streamName;
    private TextView bottomStationName;
    private TextView bottomStreamName;
    private TextView elapsedTime;
    private TextView remainingTime;
    private SeekBarCompat seekBar;

    /**
     * While the user drags the seek bar, progress events leave it alone.
     */
    private boolean seeking = false;

    private Subscription entrySubscription;
    private Subscription progressSubscription;
    private Subscription trackDataSubscription;

    public PlayerViewEntryStatusUtil(PlayerView pv) {
        playerView = pv;
        View view = playerView.getView();

        playButton = (ImageView) view.findViewById(R.id.play_button);
        playLoading = view.findViewById(R.id.play_loading);
        miniPlayButton = (ImageView) view.findViewById(R.id.mini_button_play);
        stationName = (TextView) view.findViewById(R.id.player_station_name);
        streamName = (TextView) view.findViewById(R.id.player_stream_name);
        bottomStationName = (TextView) view.findViewById(R.id.channel_name);
        bottomStreamName = (TextView) view.findViewById(R.id.stream_name);
        elapsedTime = (TextView) view.findViewById(R.id.elapsed_time);
        remainingTime = (TextView) view.findViewById(R.id.remaining_time);
        seekBar = (SeekBarCompat) view.findViewById(R.id.video_progress);

        if (playerView.getStation() != null) {
            stationName.setText(playerView.getStation().getName());
            bottomStationName.setText(playerView.getStation().getName());
        }
        showState(EntryEvent.State.NONE);
        elapsedTime.setText("");
        remainingTime.setText("");
        seekBar.setVisibility(View.INVISIBLE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    showTime(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // The seek bar counts seconds, as PlayerManager.seek does.
                PlayerManager.getInstance().seek(seekBar.getProgress());
            }
        });

        // Delivered on the main thread; the most recent event comes at once.
        entrySubscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                onEntryEvent(entryEvent);
            }
        });

        // Progress comes from the player's thread and track data from the loading thread, so
        // both are handed to the main thread.
        progressSubscription = PlayerManager.getInstance().subscribeToProgressEvent(new Action1<ProgressEvent>() {
            @Override
            public void call(final ProgressEvent progressEvent) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(progressEvent);
                    }
                });
            }
        });

        trackDataSubscription = PlayerManager.getInstance().subscribeToTrackDataEvent(new Action1<TrackDataEvent>() {
            @Override
            public void call(final TrackDataEvent trackDataEvent) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTrackData(trackDataEvent);
                    }
                });
            }
        });
    }

    private void onEntryEvent(EntryEvent entryEvent) {
        if (playerView == null || entryEvent.getEntry() == null) {
            return;
        }
        Stream stream = entryEvent.getEntry();
        Stream current = playerView.getCurrentStream();

        // A stream is shown once; later events of it only change its state. The same stream in
        // another quality is another object, shown so that Play and Share act on the loaded one.
        if (current != stream) {
            playerView.showStream(stream);
            showNames(stream);
            showProgress(stream, PlayerManager.getInstance().getLastProgress(stream));
        }
        showState(entryEvent.getState());
    }

    private void onProgress(ProgressEvent progressEvent) {
        if (playerView == null || progressEvent.getEntry() == null || !isCurrent(progressEvent.getEntry())) {
            return;
        }
        showProgress(progressEvent.getEntry(), progressEvent.getProgress());
    }

    private void onTrackData(TrackDataEvent trackDataEvent) {
        if (playerView == null || trackDataEvent.getEntry() == null || !isCurrent(trackDataEvent.getEntry())
                || trackDataEvent.getTrackData() == null || StringUtil.isStringEmpty(trackDataEvent.getTrackData().getTitle())) {
            return;
        }
        streamName.setText(trackDataEvent.getTrackData().getTitle());
        bottomStreamName.setText(trackDataEvent.getTrackData().getTitle());
    }

    private boolean isCurrent(Stream stream) {
        Stream current = playerView.getCurrentStream();
        return current != null && current.getId() != null && current.getId().equals(stream.getId());
    }

    private void showNames(Stream stream) {
        streamName.setText(stream.getName());
        bottomStreamName.setText(stream.getName());
    }

    /**
     * The buttons offer pause while the stream plays or prepares, and play otherwise; the main
     * one shows a spinner while preparing, the mini one its loading image.
     */
    private void showState(EntryEvent.State state) {
        String description = Util.getPlayImageContentDescription(state);
        if (state == EntryEvent.State.PREPARING) {
            playButton.setImageResource(R.drawable.an_player_pause);
            playLoading.setVisibility(View.VISIBLE);
            miniPlayButton.setImageResource(R.drawable.an_player_loading);
        } else if (state == EntryEvent.State.STARTED) {
            playButton.setImageResource(R.drawable.an_player_pause);
            playLoading.setVisibility(View.GONE);
            miniPlayButton.setImageResource(R.drawable.an_player_pause);
        } else {
            playButton.setImageResource(R.drawable.an_player_play);
            playLoading.setVisibility(View.GONE);
            miniPlayButton.setImageResource(R.drawable.an_player_play);
        }
        playButton.setContentDescription(description);
        miniPlayButton.setContentDescription(description);
    }

    /**
     * Live streams show only the time played; a stream with a duration also shows the time left
     * and a seek bar over its length.
     */
    private void showProgress(Stream stream, int progress) {
        boolean seekable = !Boolean.TRUE.equals(stream.getLive()) && stream.getDuration() != null && stream.getDuration() > 0;
        if (seekable) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(stream.getDuration().intValue());
            if (!seeking) {
                seekBar.setProgress(progress);
                showTime(progress, stream.getDuration().intValue());
            }
        } else {
            seekBar.setVisibility(View.INVISIBLE);
            elapsedTime.setText(TimeUtil.formatTime(progress));
            remainingTime.setText("");
        }
    }

    private void showTime(int progress, int duration) {
        elapsedTime.setText(TimeUtil.formatTime(progress));
        remainingTime.setText("-" + TimeUtil.formatTime(Math.max(0, duration - progress)));
    }

    public void clean() {
        if (entrySubscription != null) {
            entrySubscription.unsubscribe();
            entrySubscription = null;
        }
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
        if (trackDataSubscription != null) {
            trackDataSubscription.unsubscribe();
            trackDataSubscription = null;
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        playerView = null;
    }
}
