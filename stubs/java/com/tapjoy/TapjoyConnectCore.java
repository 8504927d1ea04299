/** Stand-in for Tapjoy's TapjoyConnectCore (not served by the registry): holds the Context given to Tapjoy.connect; null before connect. */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnectCore {

    private static volatile Context context;

    private TapjoyConnectCore() {
    }

    static void setContext(Context context) {
        TapjoyConnectCore.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
