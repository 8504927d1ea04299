/**
 * Stand-in for Tapjoy's Tapjoy (not served by the registry): there is no Tapjoy service, so
 * connect keeps the given Context (for TapjoyConnectCore.getContext) and reports
 * onConnectFailure, posted on the main thread. The activity lifecycle calls do nothing.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {

    private Tapjoy() {
    }

    /** Returns whether the connect request was started; the result goes to the listener. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
                                  final TJConnectListener listener) {
        TapjoyConnectCore.setContext(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectFailure();
                }
            });
        }
        return true;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
