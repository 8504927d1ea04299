/**
 * Stand-in for the Cast framework's RemoteMediaClient (not served by the registry): controls
 * media on a receiver. The stand-in never makes a session, so no client is ever handed out; one
 * would have no receiver to talk to, stay idle, and never call its listeners.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.util.concurrent.CopyOnWriteArrayList;

public final class RemoteMediaClient {

    /** Told about receiver status changes. */
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    /** Told about playback progress every given period. */
    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    private RemoteMediaClient() {
    }

    public int getPlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        return progressListeners.addIfAbsent(listener);
    }

    /** Asks the receiver to load media; there is no receiver, so nothing happens. */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    }

    public void stop() {
    }

    public void seek(long position) {
    }
}
