/** Stand-in for the Cast framework's CastSession (not served by the registry). The stand-in finds no devices, so no session is ever made. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastSession extends Session {
    private CastSession() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    /** The session's media client; null, as there is no receiver. */
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
