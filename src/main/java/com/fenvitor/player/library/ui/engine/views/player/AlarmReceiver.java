package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvitor.player.library.managers.Initializer;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.SplashActivity;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receives the alarms PlayerManager.handleAlarm sets and plays the alarm stream. When the app is
 * not running it is started first; its alarm state is then gone, so the stream is found again by
 * the url the alarm carries ("StreamToPlay") among the channels of the last station.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    private static final String KEY_STREAM_TO_PLAY = "StreamToPlay";

    private Subscription initializeSubscription;
    private Subscription channelsSubscription;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "alarm " + intent.getStringExtra(KEY_STREAM_TO_PLAY));

        if (Initializer.getInstance() != null && Initializer.getInstance().isInitialized() && PlayerManager.getInstance() != null) {
            PlayerManager.getInstance().playAlarmStream();
            return;
        }

        // Start the app, as the launcher does.
        Intent start = new Intent(context, SplashActivity.class);
        start.setAction(Intent.ACTION_MAIN);
        start.addCategory(Intent.CATEGORY_LAUNCHER);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);

        final String streamUrl = intent.getStringExtra(KEY_STREAM_TO_PLAY);
        if (streamUrl == null || streamUrl.isEmpty()) {
            return;
        }
        // The splash screen uses the initializer made here, so the result of this start-up
        // reaches both.
        if (Initializer.getInstance() == null) {
            Initializer.initialize((Application) context.getApplicationContext());
        }
        initializeSubscription = Initializer.getInstance().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (initializeSubscription != null) {
                    initializeSubscription.unsubscribe();
                }
                if (success) {
                    playStreamWithUrl(streamUrl);
                }
            }
        });
    }

    /**
     * Plays the first stream with the url once the channels of the last station have loaded.
     */
    private void playStreamWithUrl(final String streamUrl) {
        String stationId = ApplicationManager.getInstance().getLastStationId();
        if (stationId == null) {
            return;
        }
        channelsSubscription = ChannelsManager.getInstance().subscribeToChannels(stationId, new Action1<List<Channel>>() {
            @Override
            public void call(List<Channel> channels) {
                if (channelsSubscription != null) {
                    channelsSubscription.unsubscribe();
                }
                for (Channel channel : channels) {
                    if (channel.getStreams() == null) {
                        continue;
                    }
                    for (Stream stream : channel.getStreams()) {
                        if (streamUrl.equals(stream.getUrl())) {
                            PlayerManager.getInstance().play(stream);
                            return;
                        }
                    }
                }
            }
        });
    }
}
