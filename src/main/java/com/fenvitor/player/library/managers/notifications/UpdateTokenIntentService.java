package com.fenvitor.player.library.managers.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this device's push token from InstanceID on a worker thread and hands it to
 * NotificationManager, which stores it and registers it with the server.
 */
public class UpdateTokenIntentService extends IntentService {

    private static final String TAG = UpdateTokenIntentService.class.getSimpleName();

    public UpdateTokenIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.d(TAG, "GCM registration token: " + token);

            // The manager may not exist yet in this process, as in MyGcmListenerService.
            if (NotificationManager.getInstance() == null) {
                NotificationManager.initialize(getApplicationContext());
            }
            NotificationManager.getInstance().setToken(token);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }
}
