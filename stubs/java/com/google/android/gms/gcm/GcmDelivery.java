/**
 * Part of the stand-in for Google Cloud Messaging (no such class in the real SDK): it plays
 * Google's push service for this process. Once the app has subscribed a topic, a daemon thread
 * asks the backend stand-in every half second for the pushes sent since its last ask
 * (GET /_admin/pushes?after=N on the host of the app's string an_player_api) and delivers each
 * one addressed to a subscribed topic or to the app's registration token as Google's service
 * does: it starts the app's service for com.google.android.c2dm.intent.RECEIVE (its
 * GcmListenerService) with the push's data, and "from", as extras. Pushes sent before the first
 * ask are not delivered.
 */
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

final class GcmDelivery {

    private static final String TAG = "GcmDelivery";
    private static final Set<String> tokens = new CopyOnWriteArraySet<>();
    private static volatile Context context;
    private static Thread thread;

    private GcmDelivery() {
    }

    /** Deliveries go to this app from now on, for its subscribed topics and this token. */
    static synchronized void listen(Context appContext, String token) {
        context = appContext.getApplicationContext();
        tokens.add(token);
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, TAG);
            thread.setDaemon(true);
            thread.start();
        }
    }

    private static void poll() {
        long after = -1;
        while (true) {
            try {
                Context app = context;
                String api = app.getString(app.getResources().getIdentifier("an_player_api", "string", app.getPackageName()));
                JSONArray pushes = new JSONArray(read(new URL(new URL(api), "/_admin/pushes?after=" + Math.max(after, 0))));
                for (int i = 0; i < pushes.length(); i++) {
                    JSONObject push = pushes.getJSONObject(i);
                    if (after >= 0) {
                        deliver(app, push);
                    }
                    after = Math.max(after, push.getLong("seq"));
                }
                after = Math.max(after, 0);
            } catch (Exception e) {
                Log.w(TAG, "no pushes fetched: " + e);
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void deliver(final Context app, JSONObject push) throws Exception {
        JSONArray to = push.getJSONArray("to");
        for (int i = 0; i < to.length(); i++) {
            String address = to.getString(i);
            if (GcmPubSub.getSubscribedTopics().contains(address) || tokens.contains(address)) {
                final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
                List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
                if (services.isEmpty()) {
                    return;
                }
                intent.setComponent(new ComponentName(app.getPackageName(), services.get(0).serviceInfo.name));
                JSONObject data = push.getJSONObject("data");
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, data.getString(key));
                }
                intent.putExtra("from", address.startsWith("/topics/") ? address
                        : app.getString(app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName())));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.startService(intent);
                    }
                });
                return;
            }
        }
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
