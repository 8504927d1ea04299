package com.fenvitor.player.library.managers.media;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.SplashActivity;
import com.fenvitor.playerlibrary.model.Stream;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Runs the local players. It takes the entry actions of PlayerManager: a PLAY of another stream
 * stops the current player and, after the stream's pre-roll ad, starts one for the stream's type;
 * a PLAY of the current stream at the same URL plays it again, and a PLAY without a stream only
 * stops. Pause, seek and recording go to the current player. While something plays it keeps a
 * media notification in the foreground.
 */
public class ExoPlayerService extends Service {
    private static final String TAG = ExoPlayerService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 4711;

    private Handler mainHandler;
    private Subscription entryActionSubscription;
    private Subscription entryEventSubscription;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mainHandler = new Handler(Looper.getMainLooper());

        entryActionSubscription = PlayerManager.getInstance().subscribeToEntryAction(new Action1<EntryAction>() {
            @Override
            public void call(final EntryAction entryAction) {
                // The players are made and driven on the main thread, where their own callbacks
                // arrive too. Actions sent from another thread are handed over in order.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onEntryAction(entryAction);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEntryAction(entryAction);
                        }
                    });
                }
            }
        });

        entryEventSubscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                updateNotification(entryEvent);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Initializer starts it again on every initialization; the subscriptions are made once.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (entryActionSubscription != null) {
            entryActionSubscription.unsubscribe();
            entryActionSubscription = null;
        }
        if (entryEventSubscription != null) {
            entryEventSubscription.unsubscribe();
            entryEventSubscription = null;
        }
        stopPlayer();
        stopForeground(true);
        super.onDestroy();
    }

    private void onEntryAction(EntryAction entryAction) {
        Log.d(TAG, "onEntryAction " + entryAction.getAction() + " " + (entryAction.getEntry() == null ? null : entryAction.getEntry().getId()));
        PlayerManager playerManager = PlayerManager.getInstance();
        EntryPlayer entryPlayer = playerManager.getEntryPlayer();

        switch (entryAction.getAction()) {
            case PLAY:
                final Stream stream = entryAction.getEntry();
                if (stream == null) {
                    stopPlayer();
                } else if (isCurrent(entryPlayer, stream) && !hasFailed(stream)
                        && TextUtils.equals(stream.getUrl(), entryPlayer.getEntry().getUrl())) {
                    entryPlayer.play();
                } else {
                    // A player whose stream failed is made anew, since the video players do not
                    // come back from an error; so is one for another URL (another quality). The
                    // stream's pre-roll ad comes first.
                    stopPlayer();
                    AdsManager.getInstance().showPrerollAds(stream, new AdsManager.AdsListener() {
                        @Override
                        public void onTriggerAdClosed() {
                            playerManager.setEntryPlayer(createPlayer(stream));
                        }
                    });
                }
                break;

            case PAUSE:
                // A pause for a named stream only concerns that stream.
                if (entryPlayer != null && (entryAction.getEntry() == null || isCurrent(entryPlayer, entryAction.getEntry()))) {
                    entryPlayer.pause();
                }
                break;

            case SEEK:
                if (entryPlayer != null) {
                    entryPlayer.seekToPosition(entryAction.getValue());
                }
                break;

            case START_RECORDING:
                if (entryPlayer != null) {
                    entryPlayer.startRecording();
                }
                break;

            case STOP_RECORDING:
                if (entryPlayer != null) {
                    entryPlayer.stopRecording();
                }
                break;
        }
    }

    private boolean isCurrent(EntryPlayer entryPlayer, Stream stream) {
        return entryPlayer != null && stream.getId() != null && stream.getId().equals(entryPlayer.getEntry().getId());
    }

    private boolean hasFailed(Stream stream) {
        EntryEvent lastEvent = PlayerManager.getInstance().getLastEvent();
        return lastEvent != null && lastEvent.getEntry() != null && stream.getId().equals(lastEvent.getEntry().getId())
                && lastEvent.getState() == EntryEvent.State.ERROR;
    }

    /**
     * A player for the stream's type, or null (with an ERROR event) when it has none or cannot be
     * made, for example a video while no player view is there to show it.
     */
    private EntryPlayer createPlayer(Stream stream) {
        try {
            if (stream.getType() != null) {
                switch (stream.getType()) {
                    case YOUTUBE:
                        return new YoutubePlayer(this, stream);

                    case MP4:
                    case MPG:
                        return new VideoPlayer(this, stream);

                    case AAC:
                    case MP3:
                    case OPUS:
                    case VORBIS:
                        return new AudioPlayer(this, stream);
                }
            }
            Log.e(TAG, "no player for stream type " + stream.getType());
        } catch (RuntimeException e) {
            Log.e(TAG, "could not create a player for " + stream.getId(), e);
        }
        PlayerManager.getInstance().updateEntry(new EntryEvent(stream, EntryEvent.State.ERROR, 0));
        return null;
    }

    private void stopPlayer() {
        EntryPlayer entryPlayer = PlayerManager.getInstance().getEntryPlayer();
        if (entryPlayer != null) {
            PlayerManager.getInstance().setEntryPlayer(null);
            entryPlayer.stop();
        }
    }

    /**
     * Preparing and playing keep the notification in the foreground; a pause leaves it shown
     * without holding the service; anything else removes it.
     */
    private void updateNotification(EntryEvent entryEvent) {
        if (entryEvent.getEntry() == null) {
            return;
        }
        switch (entryEvent.getState()) {
            case PREPARING:
            case STARTED:
                startForeground(NOTIFICATION_ID, buildNotification(entryEvent));
                break;

            case PAUSED:
                stopForeground(false);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(entryEvent));
                break;

            default:
                stopForeground(true);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                break;
        }
    }

    private android.app.Notification buildNotification(EntryEvent entryEvent) {
        Stream stream = entryEvent.getEntry();
        String channelId = ApplicationManager.getInstance() != null
                ? ApplicationManager.getInstance().getMediaChannelId()
                : getString(R.string.cfg_push_channel_media);

        // Brings the app's task to the front, as the launcher does.
        Intent openApp = new Intent(this, SplashActivity.class);
        openApp.setAction(Intent.ACTION_MAIN);
        openApp.addCategory(Intent.CATEGORY_LAUNCHER);
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = stream.getChannel() != null && stream.getChannel().getName() != null
                ? stream.getChannel().getName() : getString(R.string.app_name);

        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(stream.getName())
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(entryEvent.getState() != EntryEvent.State.PAUSED)
                .build();
    }
}
