/**
 * Stand-in for the Cast framework's CastContext (not served by the registry). The stand-in has no
 * Cast discovery, so the state stays {@link CastState#NO_DEVICES_AVAILABLE}, no session is ever
 * made, and registered listeners are kept but never called.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CastContext {
    private static CastContext sharedInstance;

    private final Context applicationContext;
    private final SessionManager sessionManager = new SessionManager();
    private final CopyOnWriteArrayList<CastStateListener> castStateListeners = new CopyOnWriteArrayList<>();

    private CastContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The process-wide instance. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        castStateListeners.addIfAbsent(listener);
    }
}
