/*
 * Singleton that sends playback commands for streams either to a local player, as EntryActions
 * that other code subscribes to, or to a Cast receiver through the Cast remote media client, and
 * republishes playback state as EntryEvents. initialize must run before getInstance returns a
 * manager. play, pause, seek and stop branch on playbackLocation, which the Cast route callbacks,
 * the Cast session listener and a car-status broadcast receiver keep current. Every state change
 * passes through updateEntry, which sets lastEvent; the status queries, station switching and Cast
 * handover read it. Progress, track data, sleep timer and alarm events each flow through their own
 * subject.
 */
package com.fenvitor.player.library.managers.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.player.AlarmReceiver;
import com.fenvitor.player.library.ui.engine.views.player.AlarmState;
import com.fenvitor.player.library.ui.engine.views.station.OpenCTLBus;
import com.fenvitor.player.library.ui.engine.views.station.OpenHtmlBus;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Implements RemoteMediaClient.Listener so that, once loadRemoteMedia registers it, the receiver's
 * player state changes come back through onStatusUpdated as EntryEvents.
 */
public class PlayerManager implements RemoteMediaClient.Listener {

    /**
     * Only CAST is tested in internalPlay, pause and seek, so LOCAL and CAR both send their
     * commands through entryActionSubject.
     */
    public enum PlaybackLocation {
        LOCAL,
        CAST,
        CAR
    }

    /**
     * The stream id is appended to this prefix, so progress for stream id "abc" is stored under
     * "last_progress_abc".
     */
    private static final String KEY_LAST_PROGRESS = "last_progress_";
    /**
     * Assigned only by initialize, so getInstance returns null until initialize has run.
     */
    private static PlayerManager instance;
    private static final String TAG = PlayerManager.class.getSimpleName();
    /**
     * Compared with the lowercased URL, so a URL ending in ".PLS" is also treated as a playlist
     * that play resolves before playing.
     */
    private static final String PLS_EXT = ".pls";

    private Subject<TrackDataEvent, TrackDataEvent> trackDataEventSubject;
    /**
     * PublishSubject, so a subscriber sees only the events sent after it subscribes; it is public,
     * so other code can also emit on it directly.
     */
    public  Subject<SleepTimerDataEvent, SleepTimerDataEvent> sleepTimerDataEventSubject;
    public  Subject<AlarmDataEvent, AlarmDataEvent> alarmDateEventSubject;

    // most recent event for getting current status
    private EntryEvent lastEvent = null;
    /**
     * Progress in whole seconds from the most recent updateProgress call; the Cast paths multiply
     * it by 1000 to get a load position in milliseconds.
     */
    private int lastProgress;

    // channels of the current station
    private List<Channel> channels;

    // entry events and entry actions
    private Subject<EntryEvent, EntryEvent> entryEventSubject;
    /**
     * PublishSubject: an action sent while the local player has no subscription is not delivered
     * to it later.
     */
    private Subject<EntryAction, EntryAction> entryActionSubject;
    /**
     * Built on entryEventSubject with replay(1).autoConnect(), so every new subscriber gets the
     * most recent event right away.
     */
    private Observable<EntryEvent> entryEventObservable;
    private Subject<ProgressEvent, ProgressEvent> progressEventSubject;
    /**
     * Held so that starting a new timer or cancelling one can unsubscribe the running countdown.
     */
    private Subscription sleepTimerSubscription;

    private Handler mainHandler;
    private Context context;

    private SessionManagerListener<CastSession> castSessionSessionManagerListener;
    /**
     * Written by the route callbacks, the Cast session listener and the car broadcast receiver;
     * read at the moment each command is sent.
     */
    private PlaybackLocation playbackLocation;

    private EntryPlayer entryPlayer;

    private SharedPreferences sharedPreferences;


    /**
     * elapsedRealtime at which Cast playback began, or 0 when none is running; the Cast events
     * pass now minus this as their third argument, for example 70,000 − 10,000 = 60,000 ms.
     */
    private long playStartTime = 0;

    private MediaRouter mediaRouter;
    private MediaRouteSelector mediaRouteSelector;
    private CastContext castContext;
    private CastSession castSession;
    /**
     * Kept so loadRemoteMedia can remove the previous progress listener before it adds a new one.
     */
    private RemoteMediaClient.ProgressListener castProgressListener;

    /**
     * Together with stationId, records which station's channel updates are currently subscribed.
     */
    private Subscription channelsSubscription = null;
    private String stationId = null;

    /**
     * Starts as a new AlarmState and is replaced by whatever handleAlarm receives.
     */
    private AlarmState alarmState = new AlarmState();

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Private so instances come only from initialize; playbackLocation starts as LOCAL, and init
     * may change it later on the main thread.
     */
    private PlayerManager(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        playbackLocation = PlaybackLocation.LOCAL;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    @Override
    public void onStatusUpdated() {
        // Reads the receiver state from the castSession field and republishes the last event's
        // entry with the matching state; any other player state publishes nothing.
        switch (castSession.getRemoteMediaClient().getPlayerState()) {
            case MediaStatus.PLAYER_STATE_IDLE:
                // IDLE on the receiver is published as NONE.
                getInstance().updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.NONE, 0));
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                getInstance().updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.PREPARING, 0));
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                getInstance().updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.PAUSED, 0));
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                getInstance().updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.STARTED, 0));

                break;
        }
    }

    @Override
    public void onMetadataUpdated() {

    }

    @Override
    public void onQueueStatusUpdated() {

    }

    @Override
    public void onPreloadStatusUpdated() {

    }

    @Override
    public void onSendingRemoteMediaRequest() {

    }

    @Override
    public void onAdBreakStatusUpdated() {

    }


    /**
     * Initiate station for playing
     * @param stationToPlay
     */
    public void initStation(String stationToPlay) {

        // Stops current playback only when an entry is loaded and it belongs to a different
        // station, or to no station known to StationManager; then resubscribes to channel lists
        // when the station id differs, ignoring case.
        Log.d(TAG, "Init player manager for station:" + stationToPlay);

        if(lastEvent != null && lastEvent.getEntry() != null) {
            // gets the station by the entry which is currently playing
            Station currentStation = StationManager.getInstance().getStationForChannel(lastEvent.getEntry().getChannel().getId());

            // if the new stations is another one beside the already playing one => stop!
            if(currentStation == null || !currentStation.getId().equals(stationToPlay)) {
                // stop() is play(null), which in Cast mode pauses the remote media and otherwise
                // sends a PLAY action with a null entry.
                stop();
            }
        }

        // when stations are not the same => redo subscription
        if(!stationToPlay.equalsIgnoreCase(stationId)){
            // stationId is null on the first call, and equalsIgnoreCase(null) is false, so the
            // first call always subscribes; later, the old subscription is dropped so the previous
            // station's lists no longer reach updateChannels.
            if(channelsSubscription != null) {
                channelsSubscription.unsubscribe();
            }
            stationId = stationToPlay;
            // Each list the ChannelsManager delivers for this station goes to updateChannels, so
            // this may run many times for one subscription.
            channelsSubscription = ChannelsManager.getInstance().subscribeToChannels(stationId, new Action1<List<Channel>>() {
                @Override
                public void call(List<Channel> availableChannels) {
                    updateChannels(availableChannels);
                }
            });
        }
    }


    /**
     * Stores the channels of the current station and updates the last entry event to match them.
     * @param channels
     */
    private void updateChannels(List<Channel> channels) {
        Log.d(TAG, "Update channels....");
        // The default event is the first stream of the first channel in state NONE;
        // channels.get(0).getStreams().get(0) throws on an empty list, so every list passed in
        // must contain a channel with at least one stream.
        this.channels = channels;

        // switch to first entry to play
        EntryEvent updateEvent = new EntryEvent(channels.get(0).getStreams().get(0), EntryEvent.State.NONE, 0);

        // check the new channel with the older channel
        if(lastEvent != null && lastEvent.getEntry() != null) {
            // Looks for the last entry's channel by id, then its stream by id; if both still
            // exist, the method returns and lastEvent is left as it is.
            Stream lastEventStream = lastEvent.getEntry();
            // search for last event
            Channel lastPlayedChannel = null;
            for(Channel channel : channels){
                if(channel.getId().equals(lastEventStream.getChannel().getId())){
                    lastPlayedChannel = channel;

                    for(Stream streamItem : channel.getStreams()){
                        if(streamItem.getId().equals(lastEventStream.getId())){
                            return; // was found in stream, no update needed
                        }
                    }
                    // Reached when the channel exists but the stream is gone; lastPlayedChannel
                    // stays set for the check below.
                    break;
                }
            }

            // If that channel leads with a CTL stream, a STOPPED event for it replaces the
            // default; updateEntry returns without publishing for CTL entries, so lastEvent is
            // then left unchanged.
            if(lastPlayedChannel != null && lastPlayedChannel.getStreams().size() > 0 && lastPlayedChannel.getStreams().get(0).getType() == Stream.TypeEnum.CTL){
                updateEvent = new EntryEvent(lastPlayedChannel.getStreams().get(0), EntryEvent.State.STOPPED, 0);
            } else if(lastEvent.getState() == EntryEvent.State.STARTED){
                // A started entry that is no longer in the list is stopped, except on channels
                // whose id starts with "personal_recordings_".
                if(!lastEvent.getEntry().getChannel().getId().startsWith("personal_recordings_")) {
                    stop();
                }
            }
        }

        // Publishes the first stream in state NONE unless one of the branches above replaced it.
        updateEntry(updateEvent);
    }

    private void init() {
        // Size-1 ReplaySubject plus replay(1) on the derived observable, so the latest event
        // survives for late subscribers; autoConnect subscribes upstream when the first subscriber
        // arrives.
        entryEventSubject = ReplaySubject.createWithSize(1);
        entryEventObservable = entryEventSubject.observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .replay(1)
                .autoConnect();
        entryActionSubject = PublishSubject.create();

        progressEventSubject = PublishSubject.create();
        trackDataEventSubject = PublishSubject.create();

        sleepTimerDataEventSubject = PublishSubject.create();
        alarmDateEventSubject = PublishSubject.create();

        //cast-init
        mediaRouteSelector = new MediaRouteSelector.Builder()
                // Custom cast category for this app.
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(
                                context.getResources().getString(R.string.google_cast_id)))
                .build();

        // Without Play Services, neither the Cast setup nor the car receiver is installed, and
        // playbackLocation stays LOCAL.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context) != ConnectionResult.SUCCESS){
            Log.d(TAG, "Google Play Services not available. Cast is not possible");
        } else {
            // Cast setup is posted to the main thread because MediaRouter and CastContext are used
            // from it; until the post runs, castSession and castContext stay null.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaRouter = MediaRouter.getInstance(context);
                        mediaRouter.addCallback(mediaRouteSelector, new MediaRouter.Callback() {
                            @Override
                            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                                // Selecting a Cast route switches later commands to the remote
                                // client; unselecting switches them back to LOCAL.
                                playbackLocation = PlaybackLocation.CAST;
                                super.onRouteSelected(router, route);
                            }

                            @Override
                            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                                playbackLocation = PlaybackLocation.LOCAL;
                                super.onRouteUnselected(router, route);
                            }

                            @Override
                            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                                super.onRouteUnselected(router, route, reason);
                            }
                        });
                        castContext = CastContext.getSharedInstance(context);
                        // Picks up a session that already exists at startup, so the check below
                        // starts in CAST when it is connected.
                        castSession = castContext.getSessionManager().getCurrentCastSession();
                        // Must come before addSessionManagerListener, because it is what assigns
                        // castSessionSessionManagerListener.
                        setupCastListener();
                        castContext.getSessionManager()
                                .addSessionManagerListener(castSessionSessionManagerListener, CastSession.class);
                        if(castSession != null && castSession.isConnected()){
                            playbackLocation = PlaybackLocation.CAST;
                        } else {
                            playbackLocation = PlaybackLocation.LOCAL;
                        }
                    } catch (Exception x) {
                        // Any failure during Cast setup is only logged; playbackLocation keeps
                        // whatever value it had reached.
                        Log.e(TAG, "fatal crash. most likely from play services");
                        x.printStackTrace();
                    }
                }
            });

            // The "media_connection_status" extra equal to "media_connected" selects CAR; any
            // other value, or no extra at all, selects LOCAL.
            IntentFilter intentFilter = new IntentFilter("com.google.android.gms.car.media.STATUS");
            BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String extra = intent.getStringExtra("media_connection_status");
                    boolean isCarConnected = "media_connected".equals(extra);
                    Log.d(TAG, "car connection = " + isCarConnected);
                    if(isCarConnected){
                        playbackLocation = PlaybackLocation.CAR;
                    } else {
                        playbackLocation = PlaybackLocation.LOCAL;
                    }
                }
            };
            context.registerReceiver(myBroadcastReceiver, intentFilter);

        }


    }

    public static void initialize(Context context) {

        // Each call builds a new manager with new subjects, so subscriptions made on an earlier
        // instance no longer receive events from getInstance().
        instance = new PlayerManager(context);
    }

    /**
     * The blocking lookup runs when the observable is subscribed; it emits exactly one value,
     * which may be null, and then completes.
     */
    private Observable<String> getUrlForPls(final String plsUrl) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String content = Util.findWorkingUrlForPls(plsUrl);
                subscriber.onNext(content);
                subscriber.onCompleted();
            }
        });
    }


    public void play(final Stream entry) {
        // Playable streams are played, through playlist resolution when the URL ends in .pls; HTML
        // streams open their URL on OpenHtmlBus; CTL streams stop playback, open on OpenCTLBus and
        // publish a STOPPED event.
        if(Util.isPlayable(entry)) {
            if(entry != null && entry.getUrl() != null && entry.getUrl().toLowerCase().endsWith(PLS_EXT)) {
                // Resolution runs on the io scheduler and the result arrives on the main thread; a
                // null result keeps the original URL, and on error nothing is played.
                getUrlForPls(entry.getUrl())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String url) {
                                if(url != null) {
                                    // Rewrites the entry's URL in place, so a later play of the
                                    // same Stream object skips resolution unless the new URL also
                                    // ends in .pls.
                                    entry.setUrl(url);
                                }
                                internalPlay(entry);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "Could not get correct url", throwable);
                            }
                        });
            } else {
                internalPlay(entry);
            }
        } else if(entry!= null && entry.getType() == Stream.TypeEnum.HTML) {
            OpenHtmlBus.getInstance().post(entry.getUrl());
        } else if(entry!= null && entry.getType() == Stream.TypeEnum.CTL) {
            PlayerManager.getInstance().stop();
            OpenCTLBus.getInstance().post(entry.getUrl());
            // updateEntry returns without publishing for CTL entries, so this event does not reach
            // subscribers or change lastEvent.
            EntryEvent event = new EntryEvent(entry, EntryEvent.State.STOPPED, 0);
            updateEntry(event);
        }
    }

    /**
     *  Plays the alarm stream when the alarm fires
     */
    public void playAlarmStream() {

        // Plays the stream held in alarmState, tracks the trigger only when that stream exists,
        // and clears a one-shot alarm while leaving a repeating one armed.
        Stream streamToPlay = alarmState.getStreamToPlay();
        getInstance().play(streamToPlay);

        if(alarmState.getStreamToPlay() != null) {
            AnalyticsManager.getInstance().trackAlarmTriggered(StationManager.getInstance().getStationForChannel(streamToPlay.getChannel().getId()), streamToPlay.getId(), streamToPlay.getName());
        }

        if (!alarmState.isRepeat()) {
            alarmState.disable();
            // Sends an empty AlarmDataEvent so subscribers learn the one-shot alarm is now off.
            alarmDateEventSubject.onNext(new AlarmDataEvent());
        }
    }

    private void internalPlay(Stream entry) {
        // In CAST mode every request goes to the receiver; any other location sends a PLAY action,
        // whose entry may be null, to the local player.
        if(playbackLocation == PlaybackLocation.CAST){

            // stop() plays null: remote playback only stops.
            if(entry == null) {
                if(getLastEvent() != null) {
                    pauseRemoteMedia();
                }
                return;
            }

            // The same stream id resumes from lastProgress, for example 95 s loads at 95,000 ms; a
            // different stream pauses the remote media first and loads from 0.
            if(getLastEvent().getEntry() != null && getLastEvent().getEntry().getId().equals(entry.getId())){
                int pos = getLastProgress() * 1000;
                loadRemoteMedia(entry, pos, true);
            } else {
                pauseRemoteMedia();
                loadRemoteMedia(entry, 0, true);
            }

        } else {
            entryActionSubject.onNext(new EntryAction(EntryAction.Action.PLAY, entry));
        }

    }

    /**
     * Each new subscriber first receives the replayed latest event, then every later one;
     * unsubscribing the returned Subscription stops delivery.
     */
    public Subscription subscribeToEntryEvents(final Action1<EntryEvent> entryEventAction1) {
        // Delivered on the main thread. Errors thrown by the subscriber are logged, so a failing
        // subscriber does not terminate the stream.
        return entryEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                try {
                    entryEventAction1.call(entryEvent);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Entry event subscriber failed", e);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Entry event stream failed", throwable);
            }
        });
    }


    /**
     * Synchronized because main-thread calls, Cast callbacks and channel updates all call it.
     * Events with a null entry or a CTL entry are dropped, and every other event becomes lastEvent
     * and is published.
     */
    public synchronized void updateEntry(EntryEvent event) {
        Log.d(TAG, "updateEntry " + event);
        // event is not correct, log and do nothing
        if(event.getEntry() == null || event.getEntry().getType() == Stream.TypeEnum.CTL) {
            Log.e(TAG, "Events are incomplete....");
            return;
        }

        // a stream is being prepared: reset the last event to the first stream before publishing
        if (event.getState() == EntryEvent.State.PREPARING && channels != null && channels.size() > 0) {
            // When a PREPARING event arrives and channels are known, lastEvent is briefly reset
            // and the event is published here and again below, so subscribers see it twice while
            // lastEvent still ends as the event.
            lastEvent = new EntryEvent(channels.get(0).getStreams().get(0), EntryEvent.State.NONE, 0);
            entryEventSubject.onNext(event);
        }

        // all events passing the rules can be published
        lastEvent = event;
        entryEventSubject.onNext(event);
    }

    /**
     * The local player subscribes here; errors are swallowed, and actions sent before subscription
     * are not replayed.
     */
    public Subscription subscribeToEntryAction(Action1<EntryAction> entryActionAction1) {
        return entryActionSubject.subscribe(entryActionAction1, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    public EntryEvent getLastEvent() {
        return lastEvent;
    }

    public void pause(Stream entry) {
        // In CAST mode the given entry is ignored and the remote media is stopped; otherwise a
        // PAUSE action carries the entry, which is null when pause() is called.
        if(playbackLocation == PlaybackLocation.CAST){
            pauseRemoteMedia();
        } else {
            entryActionSubject.onNext(new EntryAction(EntryAction.Action.PAUSE, entry));
        }
    }

    public void pause() {
        pause(null);
    }


    public void stop() {
        // Stops through play(null) rather than a STOP action.
        play(null);
    }

    /**
     * Progress is in seconds: the Cast path multiplies it by 1000, while the local SEEK action
     * carries the raw value.
     */
    public void seek(int progress) {
        if(playbackLocation == PlaybackLocation.CAST){
            seekRemoteMedia(progress);
        } else {
            entryActionSubject.onNext(new EntryAction(EntryAction.Action.SEEK, null, progress));
        }
    }

    public Subscription subscribeToProgressEvent(Action1<ProgressEvent> progressEventAction1) {
        return progressEventSubject.subscribe(progressEventAction1, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Publishes the event, keeps the seconds in memory and, when there is an entry, saves them
     * under its id; apply() writes asynchronously, so a read right after still sees the value in
     * the editor's memory cache.
     */
    public void updateProgress(ProgressEvent progressEvent) {
        progressEventSubject.onNext(progressEvent);
        lastProgress = progressEvent.getProgress();
        if(progressEvent.getEntry() != null) {
            sharedPreferences.edit().putInt(KEY_LAST_PROGRESS + progressEvent.getEntry().getId(), progressEvent.getProgress()).apply();
        }
    }

    public int getLastProgress(Stream stream) {
        // Returns 0 for a stream whose progress was never saved.
        return sharedPreferences.getInt(KEY_LAST_PROGRESS + stream.getId(), 0);
    }

    public boolean isPlaying() {
        // Only STARTED counts, so PREPARING and PAUSED report false.
        return lastEvent != null
                && lastEvent.getState() == EntryEvent.State.STARTED;
    }

    public boolean isStreamPlaying(String streamId) {
        // Stream ids are compared ignoring case, and the state must be exactly STARTED.
        return lastEvent != null
                && lastEvent.getEntry() != null
                && lastEvent.getEntry().getId().equalsIgnoreCase(streamId)
                && lastEvent.getState() == EntryEvent.State.STARTED;
    }

    public boolean isStreamPaused(String streamId) {
        return lastEvent != null
                && lastEvent.getEntry() != null
                && lastEvent.getEntry().getId().equalsIgnoreCase(streamId)
                && lastEvent.getState() == EntryEvent.State.PAUSED;
    }

    public boolean isPlayingVideo() {
        // Looks only at the stream type, not the state, so a paused or stopped YOUTUBE, MP4 or MPG
        // entry still returns true.
        return lastEvent != null
                && lastEvent.getEntry() != null
                && (lastEvent.getEntry().getType() == Stream.TypeEnum.YOUTUBE
                    || lastEvent.getEntry().getType() == Stream.TypeEnum.MP4
                    || lastEvent.getEntry().getType() == Stream.TypeEnum.MPG);
    }


    public void updateTrackData(TrackDataEvent trackDataEvent) {
        // PublishSubject, so track data sent before a subscriber exists is not replayed to it.
        trackDataEventSubject.onNext(trackDataEvent);
    }

    public Subscription subscribeToTrackDataEvent(Action1<TrackDataEvent> trackDataEventAction1) {
        return trackDataEventSubject.subscribe(trackDataEventAction1, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable)
            {
                throwable.printStackTrace();
            }
        });
    }


    public Subscription subscribeToSleepTimer(Action1<SleepTimerDataEvent> event) {
        return sleepTimerDataEventSubject.subscribe(event, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable)
            {

            }
        });
    }

    public Subscription subscribeToAlarmReceiver(Action1<AlarmDataEvent> event) {
        return alarmDateEventSubject.subscribe(event, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable)
            {

            }
        });
    }


    public void startSleepTimer(final long minutes) {
        // Only one countdown runs at a time: the previous one is dropped before the new one
        // starts.
        if(sleepTimerSubscription != null) {
            sleepTimerSubscription.unsubscribe();
        }

        // Ticks 0, 1, 2… each second starting right away, and takeWhile ends the stream at tick
        // minutes×60; for 1 minute, ticks 0 to 59 report 60 down to 1 seconds remaining. With 0
        // minutes the first tick completes at once, and a negative value never matches, so that
        // countdown never ends.
        sleepTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong != minutes*60;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Log.i(TAG, "Sleep timer: timePassed:" + aLong);
                        SleepTimerDataEvent event = new SleepTimerDataEvent(minutes*60 - aLong, SleepTimerDataEvent.Status.progress);
                        sleepTimerDataEventSubject.onNext(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable)
                    {
                        Log.e(TAG, throwable.getMessage(), throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // On completion subscribers receive a done event with 0 seconds, and
                        // playback is paused through pause().
                        Log.i(TAG, "Sleep timer has been finished....");
                        SleepTimerDataEvent event = new SleepTimerDataEvent(0, SleepTimerDataEvent.Status.done);
                        sleepTimerDataEventSubject.onNext(event);
                        PlayerManager.getInstance().pause();
                    }
                });
    }

    /**
     * Stops the countdown without sending a done event and without pausing.
     */
    public void cancelSleepTimer()
    {
        if(sleepTimerSubscription != null)
        {
            sleepTimerSubscription.unsubscribe();
        }
    }


    public boolean alarmActive()
    {
        return alarmState != null && alarmState.isEnabled();
    }


    /**
     * Stores the new state, clears every earlier alarm (request codes 0 to 7), then schedules a
     * one-shot or weekly alarm from the state.
     */
    public void handleAlarm(Context applicationContext, AlarmState alarmState) {
        this.alarmState = alarmState;
        // get the working pendingIntent
        Intent alarmIntent = new Intent(applicationContext, AlarmReceiver.class);
        alarmIntent.putExtra("StreamToPlay", alarmState.getStreamToPlayUrl() );
        // The AlarmReceiver component and the request code identify an alarm: 0 is the one-shot
        // alarm and each weekday (Calendar.SUNDAY 1 to SATURDAY 7) has its own, so the repeating
        // alarms do not replace each other. Extras are not part of PendingIntent matching, so
        // cancel matches them regardless of the stream URL.
        AlarmManager alarmManager=(AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);

        // The alarms set before are cancelled first, so days no longer chosen stop ringing.
        for (int requestCode = 0; requestCode <= Calendar.SATURDAY; requestCode++) {
            alarmManager.cancel(PendingIntent.getBroadcast(applicationContext, requestCode, alarmIntent, 0));
        }

        // set the alarm
        if (alarmState.isEnabled()) {

            // not repeating
            if (!alarmState.isRepeat()) {
                // A time that has already passed today rings on the next day.
                Calendar alarmDateCal = (Calendar) alarmState.getAlarmDate().clone();
                // Works on a clone, so the stored alarm date stays as it is. A time set yesterday
                // at 07:00, checked at 08:00 today, gains one day (today 07:00, still past) and
                // then a second (tomorrow 07:00).
                while (alarmDateCal.getTimeInMillis() < System.currentTimeMillis()) {
                    alarmDateCal.add(Calendar.DAY_OF_YEAR, 1);
                }
                alarmManager.set(AlarmManager.RTC,
                        alarmDateCal.getTimeInMillis(), PendingIntent.getBroadcast(applicationContext, 0, alarmIntent, 0));
            } else { // repeating, set alarm for each day

                for(Integer day :alarmState.getRepeatCalendarDays()) {
                    Calendar repeatingDateCal = (Calendar)alarmState.getAlarmDate().clone();
                    // Moves the date to that weekday within the same week as the stored alarm
                    // date; one past date gains a single week, and only once.
                    repeatingDateCal.set(Calendar.DAY_OF_WEEK, day);

                    // if alarm is today but time has passed, add one week
                    if(repeatingDateCal.getTimeInMillis() < System.currentTimeMillis()) {
                        repeatingDateCal.add(Calendar.DAY_OF_YEAR, 7);
                    }


                    // Each weekday repeats every seven days under request code equal to its
                    // Calendar day, matching the codes that the cancel loop clears.
                    alarmManager.setRepeating(
                            AlarmManager.RTC, repeatingDateCal.getTimeInMillis()
                            , AlarmManager.INTERVAL_DAY*7
                            , PendingIntent.getBroadcast(applicationContext, day, alarmIntent, 0));
                }
            }


        } else { // alarm off: cancelled above
            alarmState.disable();
        }
    }

    public AlarmState getAlarmState()
    {
        return alarmState ;
    }


    public int getLastProgress() {
        return lastProgress;
    }

    public EntryPlayer getEntryPlayer() {
        return entryPlayer;
    }

    public void setEntryPlayer(EntryPlayer entryPlayer) {
        this.entryPlayer = entryPlayer;
    }


    /**
     * Started and resumed sessions hand playback to Cast; ended and failed sessions hand it back
     * locally; an ending session stops the remote client; the other callbacks only log.
     */
    private void setupCastListener() {
        castSessionSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d(TAG, "cast onSessionEnded");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG, "cast onSessionResumed");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.d(TAG, "cast onSessionResumeFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG, "cast onSessionStarted");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d(TAG, "cast onSessionStartFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Log.d(TAG, "cast onSessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.d(TAG, "cast onSessionEnding");
                RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                if(remoteMediaClient != null){
                    remoteMediaClient.stop();
                }
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.d(TAG, "cast onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                Log.d(TAG, "cast onSessionSuspended");
            }

            private void onApplicationConnected(CastSession castSession) {
                // Must be set before loadRemoteMedia, which reads castSession and returns early
                // when it is null.
                PlayerManager.this.castSession = castSession;
                playStartTime = SystemClock.elapsedRealtime();

                // A started or preparing local entry is handed over: local playback is paused and
                // the entry reloads on Cast at lastProgress seconds × 1000. Without a last event
                // nothing is handed over.
                if(lastEvent != null && (lastEvent.getState() == EntryEvent.State.STARTED || lastEvent.getState() == EntryEvent.State.PREPARING)){
                    entryActionSubject.onNext(new EntryAction(EntryAction.Action.PAUSE, getLastEvent().getEntry()));
                    loadRemoteMedia(
                            getLastEvent().getEntry(),
                            getLastProgress()*1000,
                            true
                    );
                }

                // Set after the handover, so the PAUSE action above still goes to the local
                // player.
                playbackLocation = PlaybackLocation.CAST;
            }

            private void onApplicationDisconnected() {
                playbackLocation = PlaybackLocation.LOCAL;
                // Without a last event there is nothing to resume or pause.
                if (lastEvent == null) {
                    playStartTime = 0;
                    return;
                }

                // A started entry resumes locally through a PLAY action, yet a PAUSED event with
                // the Cast play time is still published for it.
                if(lastEvent.getState() == EntryEvent.State.STARTED){
                    entryActionSubject.onNext(new EntryAction(EntryAction.Action.PLAY, getLastEvent().getEntry()));
                }

                updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.PAUSED, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));

                // Resets the clock so a later Cast event does not count time from this session.
                playStartTime = 0;
            }
        };
    }

    /**
     * Requires lastEvent to be non-null. Publishes STOPPED for the old entry and PREPARING for the
     * new one, restarts the play clock, re-registers the listeners, loads at position milliseconds
     * and publishes PREPARING again.
     */
    private void loadRemoteMedia(final Stream stream, int position, boolean autoPlay) {
        if (castSession == null) {
            return;
        }

        // The third argument is the time played on Cast, for example elapsedRealtime 70,000 minus
        // a start of 10,000 gives 60,000 ms; it is 0 when no Cast playback was running.
        updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.STOPPED, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));
        updateEntry(new EntryEvent(stream, EntryEvent.State.PREPARING, 0));

        playStartTime = SystemClock.elapsedRealtime();

        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return;
        }

        // Remove then add, so that repeated loads keep this manager registered only once.
        remoteMediaClient.removeListener(this);
        remoteMediaClient.addListener(this);

        if (castProgressListener != null) {
            remoteMediaClient.removeProgressListener(castProgressListener);
        }

        // 1000 = 1 second to update the progress which is used for saving the last track progress & showing the progress
        castProgressListener = new RemoteMediaClient.ProgressListener()
        {
            @Override
            public void onProgressUpdated(long progressMs, long durationMs)
            {
                // Only a positive duration yields progress, in whole seconds; for example, 61,500
                // ms becomes 61, which updateProgress also saves for the stream.
                if(durationMs > 0 ) {
                    updateProgress(new ProgressEvent(stream, (int) (progressMs / 1000)));
                }

                Log.d(TAG, "cast progress " + progressMs +" " +durationMs);
            }

        };
        // The client reports progress every 1000 ms.
        remoteMediaClient.addProgressListener(castProgressListener, 1000);

        remoteMediaClient.load(buildMediaInfo(stream),
                autoPlay,
                position);
        updateEntry(new EntryEvent(stream, EntryEvent.State.PREPARING, 0));
    }

    private MediaInfo buildMediaInfo(Stream stream) {


        // The channel name is used as title and the stream name as subtitle; an image is attached
        // only when the stream has one.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE,stream.getName() );
        movieMetadata.putString(MediaMetadata.KEY_TITLE, stream.getChannel().getName());

        if(stream.getImage() != null)
        {
            movieMetadata.addImage(new WebImage(Uri.parse(stream.getImage())));
        }

        // AAC, MP3, OPUS and VORBIS become "audio/" plus the enum's string form, MP4 and YOUTUBE
        // become "video/" plus it, and every other type keeps "audio/mp3".
        String contentType = "audio/mp3";

        switch (stream.getType())
        {
            case AAC:
            case MP3:
            case OPUS:
            case VORBIS:
                contentType = "audio/" + stream.getType().toString();
                break;

            case MP4:
            case YOUTUBE:
                contentType = "video/" + stream.getType().toString();
                break;
        }

        return new MediaInfo.Builder(stream.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(movieMetadata)
                // The duration is in seconds and Cast takes ms; a live stream has none (-1).
                .setStreamDuration(stream.getDuration() != null ? stream.getDuration() * 1000 : -1)
                .build();
    }

    private void pauseRemoteMedia() {

        // Publishes PAUSED with the Cast play time and resets the clock; the receiver is then
        // stopped, not paused, so resuming goes back through loadRemoteMedia at lastProgress.
        updateEntry(new EntryEvent(getLastEvent().getEntry(), EntryEvent.State.PAUSED, playStartTime > 0 ? SystemClock.elapsedRealtime() - playStartTime : 0));

        playStartTime = 0;

        if (castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

            if (remoteMediaClient != null) {
                remoteMediaClient.stop();
            }
        }
    }

    private void seekRemoteMedia(int position) {
        if(castSession != null) {
            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if(remoteMediaClient != null) {
                // Seconds become milliseconds, for example 30 becomes 30,000.
                remoteMediaClient.seek(position * 1000);
            }
        }
    }

    public void startRecording() {
        // Requires lastEvent to be non-null; the action goes out only for a live entry and carries
        // no entry itself.
        if(lastEvent.getEntry() != null && lastEvent.getEntry().getLive()) {
            entryActionSubject.onNext(new EntryAction(EntryAction.Action.START_RECORDING, null));
        }
    }

    public void stopRecording() {
        // Same rule as startRecording: there must be a last event, and its entry must be live.
        if(lastEvent.getEntry() != null && lastEvent.getEntry().getLive()) {
            entryActionSubject.onNext(new EntryAction(EntryAction.Action.STOP_RECORDING, null));
        }
    }

    public PlaybackLocation getPlaybackLocation() {
        return playbackLocation;
    }
}
