/** Stand-in for the Cast framework's SessionManager (not served by the registry): keeps its listeners, but as there are no devices no session ever starts and they are never called. */
package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionManager {
    private final CopyOnWriteArrayList<SessionManagerListener<?>> listeners = new CopyOnWriteArrayList<>();

    SessionManager() {
    }

    /** The connected Cast session, or null (always, in the stand-in). */
    public CastSession getCurrentCastSession() {
        return null;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        listeners.addIfAbsent(listener);
    }
}
