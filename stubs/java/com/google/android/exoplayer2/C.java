/** Stand-in for ExoPlayer 2's C (not served by the registry): the constants the stand-ins and the app's data sources share. */
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** A length that is not known. */
    public static final int LENGTH_UNSET = -1;
    /** Returned by a read when the end of the data has been reached. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
