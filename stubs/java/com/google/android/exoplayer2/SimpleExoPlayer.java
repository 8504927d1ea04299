/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (not served by the registry). A plain player that
 * does no decoding and makes no sound: prepare() starts a background thread that reads the media
 * source's bytes through the source's DataSource.Factory, and the player reports what really
 * happens:
 * <ul>
 * <li>BUFFERING after prepare, READY once the first bytes arrive;</li>
 * <li>ENDED once the media's data has ended while playing (and, when the source knows the
 * duration, once the position reaches it);</li>
 * <li>onPlayerError then IDLE when reading fails;</li>
 * <li>onPlayerStateChanged on every setPlayWhenReady, and on every state change;</li>
 * <li>the position is the time spent playing (READY with playWhenReady), in ms.</li>
 * </ul>
 * Listener calls happen on the thread whose Looper created the player (the main thread's when
 * that thread has none): directly when the call that causes them is made on that thread,
 * otherwise posted to it. Renderers and the track selector are kept but not used.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    private final Renderer[] renderers;
    private final TrackSelector trackSelector;
    private final LoadControl loadControl;
    private final Handler eventHandler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnded();
        }
    };

    // All fields below are guarded by this.
    private final List<Runnable> pendingEvents = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private Loading loading;
    private boolean isLoading;
    private boolean dataEnded;
    private long durationMs = C.TIME_UNSET;
    /** Position when the play clock last stopped. */
    private long positionBaseMs;
    /** elapsedRealtime when the play clock started, or -1 while it is stopped. */
    private long clockStartMs = -1;
    private boolean released;

    SimpleExoPlayer(Renderer[] renderers, TrackSelector trackSelector, LoadControl loadControl) {
        this.renderers = renderers.clone();
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized int getPlaybackState() {
        return playbackState;
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        long position = positionBaseMs;
        if (clockStartMs >= 0) {
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    @Override
    public void prepare(MediaSource source) {
        synchronized (this) {
            if (released) {
                return;
            }
            cancelLoading();
            mediaSource = source;
            durationMs = C.TIME_UNSET;
            stopClock();
            positionBaseMs = 0;
            startLoading();
        }
        dispatchPending();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (this) {
            if (released) {
                return;
            }
            this.playWhenReady = playWhenReady;
            updateClock();
            queueStateEvent();
        }
        dispatchPending();
        checkEnded();
    }

    @Override
    public void seekTo(long positionMs) {
        synchronized (this) {
            if (released) {
                return;
            }
            stopClock();
            positionBaseMs = Math.max(0, positionMs);
            if (durationMs != C.TIME_UNSET) {
                positionBaseMs = Math.min(positionBaseMs, durationMs);
            }
            pendingEvents.add(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onPositionDiscontinuity();
                    }
                }
            });
            if (playbackState == STATE_ENDED && mediaSource != null) {
                // The data is read from the start again (the stand-in maps no position to a byte
                // offset); the position is the one just set.
                cancelLoading();
                startLoading();
            }
            updateClock();
        }
        dispatchPending();
        checkEnded();
    }

    @Override
    public void stop() {
        synchronized (this) {
            if (released) {
                return;
            }
            cancelLoading();
            mediaSource = null;
            dataEnded = false;
            setState(STATE_IDLE);
        }
        dispatchPending();
    }

    @Override
    public void release() {
        synchronized (this) {
            cancelLoading();
            mediaSource = null;
            stopClock();
            released = true;
            pendingEvents.clear();
        }
        listeners.clear();
        eventHandler.removeCallbacksAndMessages(null);
    }

    // ---- internals, called with the lock held unless said otherwise ----

    private void startLoading() {
        dataEnded = false;
        loading = new Loading(mediaSource);
        setState(STATE_BUFFERING);
        if (!isLoading) {
            isLoading = true;
            queueLoadingEvent(true);
        }
        loading.start();
    }

    private void cancelLoading() {
        eventHandler.removeCallbacks(endCheck);
        if (loading != null) {
            loading.cancel();
            loading = null;
        }
        if (isLoading) {
            isLoading = false;
            queueLoadingEvent(false);
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            updateClock();
            queueStateEvent();
        }
    }

    private void stopClock() {
        if (clockStartMs >= 0) {
            positionBaseMs += SystemClock.elapsedRealtime() - clockStartMs;
            clockStartMs = -1;
        }
    }

    private void updateClock() {
        if (playWhenReady && playbackState == STATE_READY) {
            if (clockStartMs < 0) {
                clockStartMs = SystemClock.elapsedRealtime();
            }
        } else {
            stopClock();
        }
    }

    private void queueStateEvent() {
        final boolean reportedPlayWhenReady = playWhenReady;
        final int reportedState = playbackState;
        pendingEvents.add(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlayWhenReady, reportedState);
                }
            }
        });
    }

    private void queueLoadingEvent(final boolean loadingNow) {
        pendingEvents.add(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(loadingNow);
                }
            }
        });
    }

    /** Called without the lock: delivers queued events on the player's thread. */
    private void dispatchPending() {
        final List<Runnable> events;
        synchronized (this) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        if (Looper.myLooper() == eventHandler.getLooper()) {
            for (Runnable event : events) {
                event.run();
            }
        } else {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Runnable event : events) {
                        event.run();
                    }
                }
            });
        }
    }

    /** Called without the lock: moves to ENDED once the data has ended and playback has caught up. */
    private void checkEnded() {
        synchronized (this) {
            eventHandler.removeCallbacks(endCheck);
            if (released || !dataEnded || !playWhenReady || playbackState != STATE_READY) {
                return;
            }
            if (durationMs != C.TIME_UNSET) {
                long left = durationMs - getCurrentPosition();
                if (left > 0) {
                    eventHandler.postDelayed(endCheck, left);
                    return;
                }
                stopClock();
                positionBaseMs = durationMs;
            }
            setState(STATE_ENDED);
        }
        dispatchPending();
    }

    /** Runs on the player's thread, posted by a loader. */
    private void onDataStarted(Loading source) {
        synchronized (this) {
            if (loading != source) {
                return;
            }
            if (playbackState == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        }
        dispatchPending();
    }

    private void onDurationKnown(Loading source, long duration) {
        synchronized (this) {
            if (loading == source) {
                durationMs = duration;
            }
        }
    }

    private void onLoadCompleted(Loading source) {
        synchronized (this) {
            if (loading != source) {
                return;
            }
            dataEnded = true;
            isLoading = false;
            queueLoadingEvent(false);
            if (playbackState == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        }
        dispatchPending();
        checkEnded();
    }

    private void onLoadError(Loading source, final IOException error) {
        synchronized (this) {
            if (loading != source) {
                return;
            }
            loading = null;
            mediaSource = null;
            isLoading = false;
            queueLoadingEvent(false);
            pendingEvents.add(new Runnable() {
                @Override
                public void run() {
                    ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(exception);
                    }
                }
            });
            setState(STATE_IDLE);
        }
        dispatchPending();
    }

    /** One load of a media source, on its own thread. */
    private final class Loading implements Runnable, MediaSource.Output {
        private final MediaSource source;
        private final Thread thread;
        private volatile boolean canceled;
        private boolean sawData;

        Loading(MediaSource source) {
            this.source = source;
            thread = new Thread(this, "ExoPlayer:Loader");
            thread.setDaemon(true);
        }

        void start() {
            thread.start();
        }

        void cancel() {
            canceled = true;
            thread.interrupt();
        }

        @Override
        public void run() {
            try {
                source.load(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadCompleted(Loading.this);
                    }
                });
            } catch (IOException | RuntimeException e) {
                if (!canceled) {
                    final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadError(Loading.this, error);
                        }
                    });
                }
            }
        }

        private void post(Runnable event) {
            if (!canceled) {
                eventHandler.post(event);
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled || Thread.currentThread().isInterrupted();
        }

        @Override
        public void onData(int length) {
            if (!sawData && length > 0) {
                sawData = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        onDataStarted(Loading.this);
                    }
                });
            }
        }

        @Override
        public void onDuration(final long durationMs) {
            post(new Runnable() {
                @Override
                public void run() {
                    onDurationKnown(Loading.this, durationMs);
                }
            });
        }
    }
}
