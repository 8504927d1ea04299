/** Stand-in for ExoPlayer 2's Timeline (not served by the registry): only the type that EventListener.onTimelineChanged names. The stand-in player does not report timelines. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
