/**
 * Stand-in for Presage (Ogury)'s Presage (not served by the registry): there is no ad service,
 * so load and show report onAdNotAvailable, posted on the main thread, and canShow is false.
 * removeListeners drops the callbacks still waiting to be delivered.
 */
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Presage {

    private static final Presage INSTANCE = new Presage();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private Context context;
    private String apiKey;

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start(String apiKey) {
        this.apiKey = apiKey;
    }

    public void load(IADHandler handler) {
        reportNotAvailable(handler);
    }

    public boolean canShow() {
        return false;
    }

    public void show(IADHandler handler) {
        reportNotAvailable(handler);
    }

    public void removeListeners() {
        mainHandler.removeCallbacksAndMessages(token);
    }

    private void reportNotAvailable(final IADHandler handler) {
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                handler.onAdNotAvailable();
            }
        }, token, android.os.SystemClock.uptimeMillis());
    }
}
