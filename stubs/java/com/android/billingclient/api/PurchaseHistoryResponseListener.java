/** Stand-in for Google Play Billing's PurchaseHistoryResponseListener (not served by the registry). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
