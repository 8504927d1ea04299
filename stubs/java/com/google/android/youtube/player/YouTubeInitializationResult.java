/** Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by the registry): how a player initialization ended. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    /** No YouTube service to bind to; what the stand-in always reports. */
    SERVICE_MISSING
}
