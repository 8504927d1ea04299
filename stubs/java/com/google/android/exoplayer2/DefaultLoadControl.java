/** Stand-in for ExoPlayer 2's DefaultLoadControl (not served by the registry). */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl() {
    }
}
