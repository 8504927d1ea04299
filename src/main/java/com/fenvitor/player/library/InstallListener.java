/*
 * Install broadcast receiver that logs every extra of the incoming intent, stores a referrer extra
 * in the shared referrer manager, and then passes the same intent on to the analytics campaign
 * receiver.
 */
package com.fenvitor.player.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvitor.player.library.managers.ReferrerManager;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.util.Iterator;
import java.util.Set;

public class InstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Set<String> keySet = extras.keySet();
        Iterator<String> iter = keySet.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Log.d(InstallListener.class.getSimpleName(), key
                    + " = " + extras.get(key));
        }

        if (intent.hasExtra("referrer")){
            // The manager is created on demand, since this receiver may run before anything else
            // sets it up; the application context is used because the singleton outlives this
            // receiver's short-lived context.
            if (ReferrerManager.getInstance()==null){
                ReferrerManager.initialize(context.getApplicationContext());
            }
            ReferrerManager.getInstance().setReferrer(intent.getStringExtra("referrer"));
        }

        // Forwarding happens whether or not a referrer was present, so the analytics receiver sees
        // every broadcast.
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context, intent);
    }

}
