/** Stand-in for Google Analytics' CampaignTrackingReceiver (not served by the registry): receives the install referrer broadcast and does nothing with it; there is no analytics service. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
