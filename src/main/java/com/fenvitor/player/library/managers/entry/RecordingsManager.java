package com.fenvitor.player.library.managers.entry;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Downloaded episodes and personal recordings of live streams.
 * <p>
 * An episode is downloaded through DownloadManager to a file named after its stream id, and counts
 * as downloaded while that file exists. Personal recordings are the files that the audio player
 * writes while recording a live stream, one folder per station; each station's recordings are
 * offered as a channel whose id starts with "personal_recordings_" and whose streams point at the
 * files.
 */
public class RecordingsManager {
    private static final String TAG = RecordingsManager.class.getSimpleName();

    private static final String PERSONAL_RECORDINGS_PREFIX = "personal_recordings_";
    private static final String DOWNLOADS_DIR = "downloads";
    private static final String PERSONAL_RECORDINGS_DIR = "personal_recordings";
    // the AndroidLame stand-in writes WAV data
    private static final String PERSONAL_RECORDING_EXTENSION = ".wav";
    private static final String DEFAULT_EXTENSION = ".mp3";
    // WAV header: byte rate at offset 28, samples from offset 44
    private static final int WAV_HEADER_SIZE = 44;
    private static final int WAV_BYTE_RATE_OFFSET = 28;
    // episodes younger than this are marked as new
    private static final long NEW_PERIOD = 24 * 60 * 60 * 1000L;

    private static RecordingsManager instance;

    private final Context context;

    // stream id -> last progress, for the downloads running now
    private final Map<String, Integer> downloading = new ConcurrentHashMap<>();
    // status changes of all streams; subscribe() filters one stream out of them
    private final Subject<StatusEvent, StatusEvent> statusSubject = new SerializedSubject<>(PublishSubject.<StatusEvent>create());
    // station id -> its personal recordings channel
    private final Map<String, BehaviorSubject<Channel>> recordingsSubjects = new HashMap<>();
    private final Subject<PersonalRecordingStatus, PersonalRecordingStatus> recordingStatusSubject = new SerializedSubject<>(PublishSubject.<PersonalRecordingStatus>create());

    private RecordingsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void initialize(Context context) {
        instance = new RecordingsManager(context);
    }

    /**
     * After this, getInstance returns null until initialize is called again.
     */
    public static void clean() {
        instance = null;
    }

    public static RecordingsManager getInstance() {
        return instance;
    }

    /**
     * A personal recording is downloaded while its file exists, an episode once its download has
     * completed.
     */
    public boolean isDownloaded(Stream stream) {
        if (Util.isPersonalRecording(stream)) {
            return stream.getUrl() != null && new File(stream.getUrl()).exists();
        }
        return getStreamFile(stream).exists();
    }

    public boolean isDownloading(Stream stream) {
        return stream.getId() != null && downloading.containsKey(stream.getId());
    }

    /**
     * Recorded episodes created within the last day. Live streams are never new.
     */
    public boolean isNew(Stream stream) {
        return !stream.getLive() && stream.getCreationTime() != null
                && System.currentTimeMillis() - stream.getCreationTime().getTime() < NEW_PERIOD;
    }

    /**
     * Downloads the stream's url to getStreamFile. Does nothing when it is already downloaded or
     * downloading.
     */
    public void startDownload(final Stream stream) {
        if (stream.getId() == null || stream.getUrl() == null || isDownloaded(stream) || isDownloading(stream)) {
            return;
        }
        Log.d(TAG, "startDownload " + stream.getId());
        downloading.put(stream.getId(), 0);
        postStatus(stream.getId(), downloadingStatus(0));

        final String streamId = stream.getId();
        DownloadManager.getInstance().downloadUrlToFileAsync(stream.getUrl(), getStreamFile(stream).getAbsolutePath(), new DownloadTaskListener() {
            @Override
            public void onDownloadSuccess(String url, String file) {
                Log.d(TAG, "downloaded " + streamId);
                downloading.remove(streamId);
                postStatus(streamId, new RecordingStatus(RecordingStatus.Status.DOWNLOADED));
            }

            @Override
            public void onDownloadFailed(String url, String file, Exception exception) {
                Log.w(TAG, "download failed " + streamId, exception);
                downloading.remove(streamId);
                postStatus(streamId, new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
            }

            @Override
            public void onDownloadCancel(String url, String file) {
                Log.d(TAG, "download canceled " + streamId);
                downloading.remove(streamId);
                postStatus(streamId, new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
            }

            @Override
            public void onDownloadProgress(String url, String file, int progress) {
                // a late progress report of a stopped download is dropped
                if (downloading.containsKey(streamId)) {
                    downloading.put(streamId, progress);
                    postStatus(streamId, downloadingStatus(progress));
                }
            }
        });
    }

    /**
     * Cancels the stream's download; its partial file is removed.
     */
    public void stopDownload(Stream stream) {
        if (stream.getId() == null || !isDownloading(stream)) {
            return;
        }
        Log.d(TAG, "stopDownload " + stream.getId());
        downloading.remove(stream.getId());
        DownloadManager.getInstance().cancelDownload(stream.getUrl());
        postStatus(stream.getId(), new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
    }

    /**
     * Deletes the downloaded file of an episode.
     */
    public void deleteFile(Stream stream) {
        File file = getStreamFile(stream);
        Log.d(TAG, "deleteFile " + file);
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
        postStatus(stream.getId(), new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
    }

    /**
     * Deletes the file of a personal recording and updates its station's recordings.
     */
    public void deletePersonalRecording(Stream stream) {
        if (!Util.isPersonalRecording(stream)) {
            return;
        }
        File file = new File(stream.getUrl());
        Log.d(TAG, "deletePersonalRecording " + file);
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
        postStatus(stream.getId(), new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
        updateRecordingsObservable(stream.getChannel().getId().substring(PERSONAL_RECORDINGS_PREFIX.length()));
    }

    /**
     * Where the stream's download is kept: the stream id with the extension of its url, for
     * example "harbor-ep1.mp3". The file exists only once the download is complete.
     */
    public File getStreamFile(Stream stream) {
        return new File(new File(context.getFilesDir(), DOWNLOADS_DIR), safeFileName(stream.getId()) + getExtension(stream.getUrl()));
    }

    /**
     * A new file for a personal recording of the given live stream, in the folder of the
     * stream's station, named after the time it starts.
     */
    public String getPathForPersonalRecording(Stream stream) {
        File dir = getPersonalRecordingsDir(getStationId(stream));
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "could not create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + PERSONAL_RECORDING_EXTENSION);
        Log.d(TAG, "personal recording at " + file);
        return file.getAbsolutePath();
    }

    /**
     * The stream's download status now, then every change of it, on the main thread.
     */
    public Subscription subscribe(final Stream stream, Action1<RecordingStatus> action) {
        return statusSubject
                .filter(new Func1<StatusEvent, Boolean>() {
                    @Override
                    public Boolean call(StatusEvent event) {
                        return event.streamId.equals(stream.getId());
                    }
                })
                .map(new Func1<StatusEvent, RecordingStatus>() {
                    @Override
                    public RecordingStatus call(StatusEvent event) {
                        return event.status;
                    }
                })
                .startWith(getStatus(stream))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "recording status", throwable);
                    }
                });
    }

    /**
     * The station's personal recordings as a channel, kept up to date. Its value is never null;
     * without recordings the channel has no streams.
     */
    public synchronized BehaviorSubject<Channel> getRecordingsObservable(String stationId) {
        BehaviorSubject<Channel> subject = recordingsSubjects.get(stationId);
        if (subject == null) {
            subject = BehaviorSubject.create(loadRecordingsChannel(stationId));
            recordingsSubjects.put(stationId, subject);
        }
        return subject;
    }

    /**
     * Reads the station's recordings again, after one was added or removed.
     */
    public void updateRecordingsObservable(String stationId) {
        Log.d(TAG, "updateRecordingsObservable " + stationId);
        getRecordingsObservable(stationId).onNext(loadRecordingsChannel(stationId));
    }

    /**
     * Where the audio player tells the start, progress and end of a personal recording.
     */
    public Subject<PersonalRecordingStatus, PersonalRecordingStatus> getRecordingStatusObservable() {
        return recordingStatusSubject;
    }

    private RecordingStatus getStatus(Stream stream) {
        Integer progress = stream.getId() != null ? downloading.get(stream.getId()) : null;
        if (progress != null) {
            return downloadingStatus(progress);
        }
        return new RecordingStatus(isDownloaded(stream) ? RecordingStatus.Status.DOWNLOADED : RecordingStatus.Status.NOT_DOWNLOADED);
    }

    private static RecordingStatus downloadingStatus(int progress) {
        RecordingStatus status = new RecordingStatus(RecordingStatus.Status.DOWNLOADING);
        status.progress = progress;
        return status;
    }

    private void postStatus(String streamId, RecordingStatus status) {
        if (streamId != null) {
            statusSubject.onNext(new StatusEvent(streamId, status));
        }
    }

    /**
     * The station of a live stream, or its channel id when the station is not known.
     */
    private String getStationId(Stream stream) {
        String channelId = stream.getChannel() != null ? stream.getChannel().getId() : null;
        Station station = StationManager.getInstance() != null && channelId != null ? StationManager.getInstance().getStationForChannel(channelId) : null;
        return station != null ? station.getId() : String.valueOf(channelId);
    }

    private File getPersonalRecordingsDir(String stationId) {
        return new File(new File(context.getFilesDir(), PERSONAL_RECORDINGS_DIR), safeFileName(String.valueOf(stationId)));
    }

    /**
     * One stream per recording file, newest first.
     */
    private Channel loadRecordingsChannel(String stationId) {
        Channel channel = new Channel();
        channel.setId(PERSONAL_RECORDINGS_PREFIX + stationId);
        channel.setName(getString(R.string.an_programs_audio_recordings_tab_title));

        File[] files = getPersonalRecordingsDir(stationId).listFiles();
        List<File> recordings = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(PERSONAL_RECORDING_EXTENSION)) {
                    recordings.add(file);
                }
            }
        }
        Collections.sort(recordings, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(getRecordingTime(rhs)).compareTo(getRecordingTime(lhs));
            }
        });

        List<Stream> streams = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        for (File file : recordings) {
            Date creationTime = new Date(getRecordingTime(file));
            Stream stream = new Stream();
            stream.setId(channel.getId() + "_" + file.getName());
            stream.setName(getString(R.string.an_personal_recording_name).replace("%@", dateFormat.format(creationTime)));
            stream.setUrl(file.getAbsolutePath());
            // the model has no WAV type; MP3 makes it play through the audio player, whose
            // extractors recognise the WAV data
            stream.setType(Stream.TypeEnum.MP3);
            stream.setLive(false);
            stream.setDuration(getWavDuration(file));
            stream.setCreationTime(creationTime);
            stream.setChannel(channel);
            streams.add(stream);
        }
        channel.setStreams(streams);
        return channel;
    }

    /**
     * The start time the file is named after, else its modification time.
     */
    private static long getRecordingTime(File file) {
        String name = file.getName();
        try {
            return Long.parseLong(name.substring(0, name.length() - PERSONAL_RECORDING_EXTENSION.length()));
        } catch (NumberFormatException e) {
            return file.lastModified();
        }
    }

    /**
     * Seconds of audio in a WAV file, from its byte rate and length.
     */
    private static long getWavDuration(File file) {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] header = new byte[WAV_HEADER_SIZE];
            int read = 0;
            while (read < header.length) {
                int count = input.read(header, read, header.length - read);
                if (count < 0) {
                    return 0;
                }
                read += count;
            }
            int at = WAV_BYTE_RATE_OFFSET;
            long byteRate = (header[at] & 0xff) | (header[at + 1] & 0xff) << 8 | (header[at + 2] & 0xff) << 16 | (long) (header[at + 3] & 0xff) << 24;
            return byteRate > 0 ? (file.length() - WAV_HEADER_SIZE) / byteRate : 0;
        } catch (Exception e) {
            Log.w(TAG, "could not read " + file, e);
            return 0;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The extension of the url's last path segment, for example ".mp3"; ".mp3" when it has none.
     */
    private static String getExtension(String url) {
        String segment = url != null ? Uri.parse(url).getLastPathSegment() : null;
        if (segment != null) {
            int dot = segment.lastIndexOf('.');
            if (dot >= 0 && dot < segment.length() - 1) {
                return safeFileName(segment.substring(dot));
            }
        }
        return DEFAULT_EXTENSION;
    }

    private static String safeFileName(String name) {
        return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private String getString(int resId) {
        return StringsManager.getInstance() != null ? StringsManager.getInstance().getString(resId) : context.getString(resId);
    }

    /**
     * A status change of one stream.
     */
    private static class StatusEvent {
        final String streamId;
        final RecordingStatus status;

        StatusEvent(String streamId, RecordingStatus status) {
            this.streamId = streamId;
            this.status = status;
        }
    }

    /**
     * A step of a personal recording: START, PROGRESS with the seconds recorded so far, STOP.
     */
    public static class PersonalRecordingStatus {
        public enum Status {START, PROGRESS, STOP}

        public final Status status;
        public final int progress;

        private PersonalRecordingStatus(Status status, int progress) {
            this.status = status;
            this.progress = progress;
        }

        public static PersonalRecordingStatus newStart() {
            return new PersonalRecordingStatus(Status.START, 0);
        }

        public static PersonalRecordingStatus newStop() {
            return new PersonalRecordingStatus(Status.STOP, 0);
        }

        public static PersonalRecordingStatus newProgress(int seconds) {
            return new PersonalRecordingStatus(Status.PROGRESS, seconds);
        }
    }
}
