/*
 * Base for players. Subclasses call the onPlay methods as playback changes state, and these
 * publish EntryEvents to PlayerManager, with the milliseconds played since the first start for
 * pause, stop, end and final error. While started, a 500 ms handler loop reads getProgress, saves
 * it in shared preferences as the last position and publishes a ProgressEvent. On an error with
 * retries enabled, it reports preparing again and posts play() one second later. It stops retrying
 * once 20 seconds have passed since the first preparation without a start. The state methods and
 * the progress update synchronize on the player.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * Base class for entry players. Progress ticks and delayed retries run on a dedicated
 * HandlerThread per player, which ends when the player is stopped.
 */
public abstract class EntryPlayer {
    private static int WHAT_PROGRESS =0;
    private static int WHAT_PLAY =1;
    private static long MAX_RETRY_TIME =20*1000l;
    private Handler handler;
    private HandlerThread handlerThread;
    protected String TAG = getClass().getSimpleName();
    protected Stream entry;
    protected Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Keyed by stream id and, for on-demand streams with a creation time, that time as well, so a
     * re-created stream with the same id starts with no saved position.
     */
    private String KEY_LAST_POSITION;
    /**
     * Elapsed-realtime milliseconds of the first start since the last pause, stop, end or final
     * error; -1 when none.
     */
    private long playStartTime = -1;
    /**
     * Elapsed-realtime milliseconds of the first preparation since the last start; -1 after a
     * start. It anchors the 20-second retry window.
     */
    private long lastInit =-1;
    /**
     * In seconds, updated on every progress tick but not saved to preferences.
     */
    private long lastPlayPosition =0l;
    private boolean progressRunning = false;
    public EntryPlayer(Context context, Stream stream) {
        this.entry = stream;
        this.context = context;
        sharedPreferences = context.getSharedPreferences(EntryPlayer.class.getSimpleName(), Context.MODE_PRIVATE);
        KEY_LAST_POSITION = "last_position_" + stream.getId();
        if (!stream.getLive() && stream.getCreationTime() != null) {
            KEY_LAST_POSITION += "_" + stream.getCreationTime().getTime();
        }
        TAG += "-" + entry.getId();
        handlerThread = new HandlerThread(TAG + "-ProgressHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_PROGRESS) {// send message for track progress change
                    // The position is read outside the lock, but progressRunning is checked inside
                    // it. A tick still queued after a pause or stop therefore publishes nothing
                    // and does not reschedule itself.
                    long position = getProgress();
                    synchronized (EntryPlayer.this) {
                        if (!progressRunning) {
                            return;
                        }
                        // For example, 12750 ms is stored here as 12 seconds, while the preference
                        // keeps the full 12750 ms.
                        lastPlayPosition = position / 1000;
                        updateLastPosition(position);
                        PlayerManager.getInstance().updateProgress(new ProgressEvent(EntryPlayer.this.entry, (int) (position / 1000)));
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS, 500);
                    }
                } else if (msg.what == WHAT_PLAY) {
                    // Delayed retries run play() on this handler's thread.
                    play();
                }
            }
        };
    }

    public Stream getEntry() {
        return entry;
    }

    protected synchronized void onPlayPrepare() {
        // Only the earliest preparation time is kept, so repeated retries do not restart the
        // 20-second window.
        if (lastInit ==-1) {
            lastInit =SystemClock.elapsedRealtime();
        }
        EntryEvent lastEvent = PlayerManager.getInstance().getLastEvent();
        // If the latest published event is already PREPARING for this entry, this is a retry and
        // no duplicate event is sent.
        if (lastEvent != null && lastEvent.getEntry() != null
                && lastEvent.getEntry().getId() != null
                && lastEvent.getEntry().getId().equals(entry.getId())
                && lastEvent.getState() == EntryEvent.State.PREPARING) {
            Log.d(TAG, "onRestart");
        } else {
            Log.d(TAG, "onPlayPrepare");
            PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.PREPARING,0));
        }

    }


    protected synchronized void onPlayStart() {
        Log.d(TAG, "onPlayStart");
        lastInit =-1;
        if (playStartTime <0){
            playStartTime=SystemClock.elapsedRealtime();
        }
        progressRunning = true;
        // Starts the progress loop and cancels any pending retry, since playback has succeeded.
        handler.sendEmptyMessage(WHAT_PROGRESS);
        handler.removeMessages(WHAT_PLAY);
        PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.STARTED,0));
    }

    protected synchronized void onPlayStop() {
        // Recording is closed before the state event. A start at 1000 ms and a stop at 61000 ms
        // report 60000 ms, or 0 if playback never started.
        stopRecording();
        progressRunning = false;
        handler.removeMessages(WHAT_PROGRESS);
        handler.removeMessages(WHAT_PLAY);
        PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.STOPPED, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));
        playStartTime = -1;
        // A stopped player is released and never used again, so its thread ends here.
        handlerThread.quit();
    }

    protected synchronized void onPlayPause() {
        Log.d(TAG, "onPlayPause");
        stopRecording();
        progressRunning = false;
        handler.removeMessages(WHAT_PROGRESS);
        handler.removeMessages(WHAT_PLAY);
        PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.PAUSED, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));
        playStartTime = -1;
    }

    protected synchronized void onPlayEnd() {
        Log.d(TAG, "onPlayEnd");
        stopRecording();
        progressRunning = false;
        handler.removeMessages(WHAT_PROGRESS);
        handler.removeMessages(WHAT_PLAY);
        PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.END, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));
        playStartTime = -1;
        // Resetting the saved position makes the next playback start from the beginning, because
        // AudioPlayer seeks only when it is non-zero.
        updateLastPosition(0);
    }

    protected synchronized void onPlayError() {
        Log.d(TAG, "onPlayError "+ lastInit);
        stopRecording();
        progressRunning = false;
        handler.removeMessages(WHAT_PROGRESS);
        handler.removeMessages(WHAT_PLAY);
        // The error is final if retries are off, or if 20 seconds have passed since lastInit. For
        // example, lastInit 5000 and now 26000 gives 21000 >= 20000. With lastInit at -1, which
        // happens after a start, it always retries, and onPlayPrepare then opens a new window.
        if (!shouldRetryOnError() || (lastInit !=-1 && SystemClock.elapsedRealtime()- lastInit >=MAX_RETRY_TIME)){
            Log.d(TAG,"final error");
            PlayerManager.getInstance().updateEntry(new EntryEvent(entry, EntryEvent.State.ERROR, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));
            playStartTime = -1;
        }else{
            onPlayPrepare();
            handler.sendEmptyMessageDelayed(WHAT_PLAY,1000);
        }
    }

    protected boolean shouldRetryOnError() {
        return false;
    }

    private void updateLastPosition(long position) {
        sharedPreferences.edit().putLong(KEY_LAST_POSITION, position).apply();
    }

    protected long getLastPosition() {
        return sharedPreferences.getLong(KEY_LAST_POSITION, 0l);
    }

    /**
     * Live streams and on-demand streams not downloaded use the encoded remote URL. Personal
     * recordings use their stored URL unchanged, and downloaded entries use the local file path.
     * AudioPlayer chooses its data source from this string.
     */
    protected String getUrl() {
        String url;
        if (entry.getLive()) {
            url = Util.getEncodedUrl(entry.getUrl());
        } else if (entry.getChannel().getId().startsWith("personal_recordings_")) {
            url = entry.getUrl();// important personal recordings url is already local
        } else if (RecordingsManager.getInstance().isDownloaded(entry)){
            url=RecordingsManager.getInstance().getStreamFile(entry).getAbsolutePath();
        }else {
            url = Util.getEncodedUrl(entry.getUrl());
        }
        return url;
    }

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    protected abstract long getProgress();

    protected abstract void seekToPosition(int positionSec);

    /**
     * No-op by default; AudioPlayer overrides it and calls this first.
     */
    public void startRecording(){

    }

    public void stopRecording(){

    }

    /**
     * Seconds, as of the last progress tick; 0 before the first tick.
     */
    public long getLastPlayPosition(){
        return lastPlayPosition;
    }
}
