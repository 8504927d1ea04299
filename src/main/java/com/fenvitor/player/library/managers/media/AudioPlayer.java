/*
 * Plays one Stream through ExoPlayer and, for live AAC or MP3 streams, can record the decoded
 * audio to an MP3 file. The constructor builds the player and requests playback. After that,
 * ExoPlayer state callbacks drive the flow: an idle state with playback requested prepares the
 * media source, a ready state reports start or pause to EntryPlayer, and an ended state or a
 * player error sets the ended or error flags that play() uses to recover. A custom renderer copies
 * each decoded PCM buffer and, under recordingLock, encodes it with LAME into the file that
 * startRecording opens and stopRecording closes. ICY metadata from the OkHttp data source arrives
 * through playerMetadata and is published as track data.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.icyokhttp.OkHttpDataSourceFactory;
import com.fenvitor.player.library.managers.media.icyokhttp.PlayerCallback;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ext.opus.LibopusAudioRenderer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.naman14.androidlame.AndroidLame;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Audio player, based on ExoPlayer
 */
public class AudioPlayer extends EntryPlayer implements ExoPlayer.EventListener,PlayerCallback {
    /**
     * Null after cleanPlayer, that is after stop() or while the player is rebuilt following an
     * error.
     */
    private ExoPlayer player;
    /**
     * Set only by stop() and never cleared; once set, play() and the state callbacks do nothing.
     */
    private boolean stopped = false;
    private boolean ended = false;
    private boolean error = false;
    /**
     * Non-null exactly while a personal recording is open; it is replaced and cleared under
     * recordingLock so the renderer thread never writes to a closed stream.
     */
    private BufferedOutputStream recordingOutputStream = null;
    private AndroidLame androidLame;
    private final Object recordingLock = new Object();
    /**
     * Bound to the looper of the thread that constructs the player; the renderer and media sources
     * post their events to it.
     */
    private Handler handler;

    public AudioPlayer(Context context, Stream entry) {
        super(context, entry);
        Log.d(TAG, "AudioPlayer " + entry.getName() + " " + entry.getType());
        androidLame=new AndroidLame();
        handler=new Handler();
        initPlayer();
        // The player is still idle here, so the idle-with-playWhenReady state callback is what
        // leads to preparePlayer.
        player.setPlayWhenReady(true);
    }


    private void cleanPlayer() {
        if (player != null) {
            // Playback is halted before release, and the field is nulled so getProgress reports 0
            // afterwards.
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
    }

    /**
     * Opus uses the libopus renderer. All other types, Vorbis included, use a MediaCodec renderer
     * that also feeds decoded PCM to the personal recorder.
     */
    private void initPlayer() {

        // Create a player instance
        if (entry.getType() == Stream.TypeEnum.OPUS) {
            LibopusAudioRenderer audioRenderer = new LibopusAudioRenderer();

            // Set the audio renderer to be used
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            player = ExoPlayerFactory.newInstance(new Renderer[]{audioRenderer}, trackSelector);


        } else {
            TrackSelector trackSelector = new DefaultTrackSelector();
            Renderer audioRenderer = new com.google.android.exoplayer2.audio.MediaCodecAudioRenderer(MediaCodecSelector.DEFAULT, null, true, handler, null, AudioCapabilities.getCapabilities(context)) {

                @Override
                protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec, ByteBuffer buffer, int bufferIndex, int bufferFlags, long bufferPresentationTimeUs, boolean shouldSkip) throws ExoPlaybackException {
                    // The position before playback is remembered so the number of bytes the
                    // superclass consumed can be measured afterwards.
                    int pos = buffer.position();
                    byte[] bts = null;
                    if (recordingOutputStream != null) {
                        // The copy is taken before the superclass hands the buffer on. It reads
                        // with absolute gets, so the buffer's position is left untouched for the
                        // superclass.
                        bts = new byte[buffer.remaining()];
                        for (int i = 0; i < buffer.remaining(); ++i)
                            bts[i] = buffer.get(buffer.position() + i);
                    }

                    boolean ret = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, buffer, bufferIndex, bufferFlags, bufferPresentationTimeUs, shouldSkip);
                    int pos2 = buffer.position();
                    try {
                        synchronized (recordingLock) {
                            if (bts != null && recordingOutputStream != null) {
                                // If the superclass fully handled the buffer, the whole copy is
                                // encoded; if it took only part, just that prefix is encoded. For
                                // example, pos 0 and pos2 1024 on a 4096-byte buffer encodes the
                                // first 1024 bytes. If it took nothing, nothing is written now.
                                // recordingOutputStream is checked again inside the lock because
                                // stopRecording may have closed it after the copy was made.
                                if (ret) {
                                    writeToMp3(bts, bts.length);
                                } else if (pos2 > pos) {
                                    writeToMp3(bts, pos2 - pos);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Encoding or write failures are only printed; playback continues and ret
                        // is still returned.
                        e.printStackTrace();
                    }
                    return ret;
                }
            };
            player = ExoPlayerFactory.newInstance(new Renderer[]{audioRenderer}, trackSelector);
        }
        player.addListener(this);
    }

    private void writeToMp3(byte[] bts, int len) throws Exception {
        // Each stereo frame is 4 bytes (two 16-bit samples), so 4096 bytes give 1024 samples per
        // channel.
        short [] s1=new short[len/4];
        short [] s2=new short[len/4];
        // ret is the number of complete left/right frames actually filled, and it is passed to the
        // encoder as the sample count.
        int ret=byteToShort(bts,len,s1,s2);
        byte[] buffer = new byte[8192];
        int encRet = androidLame.encode(s1, s2, ret, buffer);
        // Only a positive byte count from the encoder is written to the file.
        if (encRet > 0) {
            recordingOutputStream.write(buffer, 0, encRet);
        }
    }

    // splits interleaved 16-bit little-endian stereo PCM into left and right channels
    private int byteToShort(byte[] bts,int len,short[] s1, short[] s2){
        // Samples at byte offsets divisible by 4 go to the left array. The count rises only after
        // each right sample, so bytes 01 00 02 00 03 00 04 00 give left {1,3}, right {2,4} and
        // return 2.
        int ret=0;
        for (int i=0;i<len;i+=2){
            short s=byteToShortLE(bts[i], bts[i+1]);
            if (i%4==0) {
                s1[ret]=s;
            }else{
                s2[ret]=s;
                ret++;
            }
        }
        return ret;
    }

    private short byteToShortLE(byte b1, byte b2) {
        // The low and high bytes are joined as an unsigned 16-bit char, and the cast to short
        // reinterprets the bits as signed. For example, 0x34,0x12 gives 0x1234, and 0xFF,0xFF
        // gives -1.
        char c;
        c = (char) (b1 & 0xff);
        c |= (char) ((b2 & 0xff) << 8);
        return (short) c;
    }


    private void preparePlayer() {
        // Publishes PREPARING, or only logs a restart if that event is already the latest for this
        // entry.
        onPlayPrepare();

        Uri uri = Uri.parse(getUrl());
        Log.d(TAG, uri.toString());

        MediaSource mediaSource;

        // HttpUrl.parse returns null for anything other than an http or https URL, so local paths
        // from getUrl (downloads and personal recordings) are read with FileDataSourceFactory
        // instead.
        boolean isOkHttp = HttpUrl.parse(getUrl()) != null;

        if (isOkHttp) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            // Passing this as the PlayerCallback is what routes stream metadata back to
            // playerMetadata.
            OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(client, RetrofitUtils.getInstance().getUserAgent(), null, this);
            mediaSource = new ExtractorMediaSource(uri,
                    okHttpDataSourceFactory, new DefaultExtractorsFactory(), handler, null);
        } else {
            mediaSource = new ExtractorMediaSource(uri, new FileDataSourceFactory()
                    , new DefaultExtractorsFactory(), handler, null);
        }
        // Prepare the player with the media source.
        player.prepare(mediaSource);

        // seek to last position
        if (!entry.getLive() && getLastPosition() != 0)
            player.seekTo(getLastPosition());
    }

    /**
     * Wall-clock milliseconds when the current recording began, or 0 when none is open;
     * getProgress turns it into elapsed seconds.
     */
    private long recordintStart = 0l;

    @Override
    public void startRecording() {
        super.startRecording();
        Log.d(TAG, "startRecording");

        // check if can start to record
        if (recordingOutputStream == null // not already recording
                && !stopped && !error // not already stopped
                && player != null && player.getPlayWhenReady() // is playing
                && entry.getLive() // live stream
                && (entry.getType() == Stream.TypeEnum.AAC || entry.getType() == Stream.TypeEnum.MP3) // support personal recording
                ) {
            try {
                Log.d(TAG, "createRecordingOutputStream");
                synchronized (recordingLock) {
                    // A fresh encoder is created for each file so that state left over from the
                    // previous recording's flush is not carried into the new one. This is done
                    // under the lock so the renderer never pairs the old encoder with the new
                    // stream.
                    androidLame.close();
                    androidLame = new AndroidLame(); // each recording file starts its own stream
                    // If the file cannot be opened, the exception skips this assignment, so
                    // recording stays off and no start status is published.
                    recordingOutputStream = new BufferedOutputStream(new FileOutputStream(RecordingsManager.getInstance().getPathForPersonalRecording(entry)));
                }
                recordintStart = System.currentTimeMillis();
                // start recording sequence
                RecordingsManager.getInstance().getRecordingStatusObservable().onNext(RecordingsManager.PersonalRecordingStatus.newStart());
            } catch (Exception e) {
                Log.e(TAG, "error creating recording file", e);
            }
        }
    }

    @Override
    public void stopRecording() {
        super.stopRecording();
        Log.d(TAG, "stopRecording");

        if (recordingOutputStream != null) {

            synchronized (recordingLock) {
                try {
                    Log.d(TAG, "closeRecordingOutputStream");
                    byte[] buffer = new byte[8192];
                    // Flushing the encoder writes out its last buffered MP3 frames before the file
                    // is closed.
                    int flushRet = androidLame.flush(buffer);
                    if (flushRet > 0) {
                        recordingOutputStream.write(buffer, 0, flushRet);
                    }
                    recordingOutputStream.flush();
                    recordingOutputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "error closing recording file", e);
                }
                // Cleared even when closing failed, so a later startRecording can open a new file.
                recordingOutputStream = null;
            }
            recordintStart = 0;
            //publish to reactive events that the recording has stopped
            RecordingsManager.getInstance().getRecordingStatusObservable().onNext(RecordingsManager.PersonalRecordingStatus.newStop());
            // Refreshes the recordings list of the station that owns this entry's channel, so the
            // new file shows up there.
            RecordingsManager.getInstance().updateRecordingsObservable(StationManager.getInstance().getStationForChannel(entry.getChannel().getId()).getId());
        }
    }

    @Override
    public void play() {
        Log.d(TAG, "play " + stopped + " " + error);
        if (!stopped) {
            if (ended) { // recover from destroyed (end of stream) player
                ended = false;
                // After an ended on-demand stream, play restarts from the beginning, unless a seek
                // has already moved it away from the end.
                if (player.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    player.seekTo(0);
                }
            } else if (error) { // recover from destroyed (error) player
                // After an error the player is rebuilt from scratch. The new player is idle, so
                // the setPlayWhenReady call below leads to preparation through the idle branch of
                // onPlayerStateChanged.
                error = false;
                cleanPlayer();
                initPlayer();
            }
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        // This produces a ready state with playWhenReady false, which onPlayerStateChanged reports
        // as a pause.
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        stopped = true;
        onPlayStop();
        cleanPlayer();
    }

    @Override
    protected long getProgress() {
        if (player != null) {
            if (recordintStart > 0) {
                // Called on EntryPlayer's progress ticks, so recording progress is published
                // alongside playback progress. The int cast applies before the division, so 65400
                // ms gives 65 seconds.
                RecordingsManager.getInstance().getRecordingStatusObservable().onNext(RecordingsManager.PersonalRecordingStatus.newProgress((int) (System.currentTimeMillis() - recordintStart) / 1000));
            }
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    protected void seekToPosition(int positionSec) {
        // Converts seconds to milliseconds, so 90 seeks to 90000 ms.
        player.seekTo(positionSec * 1000);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged " + playWhenReady + " " + playbackState);
        // Once the player is stopped, ended or in error, later callbacks publish nothing until
        // play() clears the flag.
        if (!stopped && !ended && !error) {
            if (playbackState == ExoPlayer.STATE_READY) {
                if (playWhenReady) {
                    onPlayStart();
                } else {
                    onPlayPause();
                    if (entry.getLive()) {// TODO: destroy player ?
                        // Stopping returns a paused live player to idle, with playWhenReady false,
                        // so nothing happens until play(). Resuming then goes through the idle
                        // branch and preparePlayer, which reconnects.
                        player.stop();
                    }
                }
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                if (entry.getLive()) {
                    // A live stream should not end, so an end is treated as an error, which
                    // EntryPlayer retries because shouldRetryOnError returns true.
                    error = true;
                    onPlayError();
                } else {
                    // An on-demand stream whose saved position (ms) is not within 10 seconds of its
                    // duration (seconds) is treated as cut short and reported as an error.
                    if (entry.getDuration() != null && getLastPosition() / 1000 + 10 < entry.getDuration()) {
                        // For example, a duration of 600 s with a saved 585000 ms gives 595 < 600,
                        // an error; a saved 592000 ms gives 602, a normal end.
                        error = true;
                        onPlayError();
                    } else {
                        ended = true;
                        onPlayEnd();
                    }
                }
            } else if (playbackState == ExoPlayer.STATE_IDLE) { // initial play or after live pause player is stopped
                if (playWhenReady) {
                    Log.d(TAG, "need stream reinitialization (initial play or resume live)");
                    preparePlayer();
                }
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError", error);
        // Only the first error is reported. With retries on, EntryPlayer posts play() after one
        // second, and play() rebuilds the player because error is set.
        if (!stopped && !ended && !this.error) {
            this.error = true;
            onPlayError();
        }


    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    protected boolean shouldRetryOnError() {
        // Enables EntryPlayer's delayed retry of play() after errors, which stops once the retry
        // window has passed.
        return true;
    }

    @Override
    public void playerStarted() {

    }

    @Override
    public void playerPCMFeedBuffer(boolean b, int i, int i1) {

    }

    @Override
    public void playerStopped(int i) {

    }

    @Override
    public void playerException(Throwable throwable) {

    }

    @Override
    public void playerMetadata(String key, String value) {
        Log.d(TAG, "playerMedatada " + key + " " + value);
        // Only a non-empty StreamTitle is published; other keys and empty titles are only logged.
        if (key.equals("StreamTitle") && !StringUtil.isStringEmpty(value)) {
            Log.d(TAG,"update metadata");
            PlayerManager.getInstance().updateTrackData(new TrackDataEvent(entry, new TrackData(value)));
        }
    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {

    }
}
