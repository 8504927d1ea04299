/** Stand-in for ExoPlayer 2's Predicate (not served by the registry): a yes/no test, as HTTP data sources use for content types. */
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
