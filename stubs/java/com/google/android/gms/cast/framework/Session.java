/** Stand-in for the Cast framework's Session (not served by the registry): a connection to a receiver; the stand-in never makes one. */
package com.google.android.gms.cast.framework;

public abstract class Session {
    Session() {
    }

    public abstract boolean isConnected();
}
