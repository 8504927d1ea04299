/** Stand-in for Google Cast's CastDevice (not served by the registry): only the type the app names; the stand-in never finds a device. */
package com.google.android.gms.cast;

public final class CastDevice {
    private CastDevice() {
    }
}
