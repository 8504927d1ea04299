/** Stand-in for Google Play Billing's BillingClientStateListener (not served by the registry). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
