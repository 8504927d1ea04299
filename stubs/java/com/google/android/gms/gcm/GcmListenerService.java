/**
 * Stand-in for Google Cloud Messaging's GcmListenerService (not served by the registry): a
 * Service that takes each delivered message intent, hands its extras (without "from") to
 * onMessageReceived(from, data) on a worker thread, with "from" read from the extra "from", and
 * stops itself once the last started message is handled. No server delivers here; a message
 * arrives only when someone starts the service with such an intent.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                        String from = extras.getString("from");
                        extras.remove("from");
                        onMessageReceived(from, extras);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
