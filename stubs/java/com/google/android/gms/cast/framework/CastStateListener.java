/** Stand-in for the Cast framework's CastStateListener (not served by the registry). */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
