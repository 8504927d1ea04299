/*
 * Keeps an in-memory record of in-app purchases from Google Play Billing, keyed by SKU. initialize
 * builds the single instance, whose constructor creates a BillingClient with itself as the
 * purchase listener and starts the connection. Once setup reports OK, the constructor requests the
 * in-app purchase history. Both that history callback and onPurchasesUpdated pass each returned
 * Purchase to handlePurchase, which writes it into the shared map. getInstance returns null until
 * initialize has been called.
 */
package com.fenvitor.player.library.billing;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingManager implements PurchasesUpdatedListener
{
  private static final String TAG = PlayBillingManager.class.getSimpleName();

  /**
   * Each initialize call replaces this with a new instance that opens its own BillingClient
   * connection.
   */
  private static PlayBillingManager instance;
  private Activity activity;

  private BillingClient billingClient;

  private Map<String, Purchase> purchaseMap = new HashMap<>();

  private PlayBillingManager(Activity activity){
    this.activity = activity;
    billingClient = BillingClient.newBuilder(activity).setListener(this).build();
    billingClient.startConnection(new BillingClientStateListener(){
      @Override public void onBillingSetupFinished(int billingResponseCode) {
        Log.d(TAG, "onBillingSetupFinished");
        if(billingResponseCode == BillingClient.BillingResponse.OK){
          // History is requested only after a successful setup. A disconnect is only logged, so no
          // further query happens after it.
          queryPurchases();
        }
      }

      @Override public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
      }
    });
  }

  public static void initialize(Activity activity){
    instance = new PlayBillingManager(activity);
  }

  public static PlayBillingManager getInstance(){
    return instance;
  }

  //PurchaseUpdatedListener implementation
  @Override public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
      Log.d(TAG, "onPurchasesUpdated");
      // Zero is the OK response code, the same value the other callbacks check by name. For any
      // other code, or a null list, nothing is stored.
      if(responseCode == 0){
          if(purchases != null) {
              for (Purchase purchase : purchases) {
                  handlePurchase(purchase);
              }
          }
      }
  }

  private void handlePurchase(Purchase purchase){
    // A later purchase with the same SKU overwrites the stored one, so the map holds one Purchase
    // per SKU.
    purchaseMap.put(purchase.getSku(), purchase);
  }

  private void queryPurchases(){
    Log.d(TAG, "queryPurchases");
    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
      @Override
      public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        Log.d(TAG, "onPurchaseHistoryResponse responseCode="+responseCode+" purchases="+(purchasesList == null ? 0 : purchasesList.size()));
        if(responseCode == BillingClient.BillingResponse.OK) {
          if(purchasesList != null) {
            for (Purchase purchase : purchasesList) {
              handlePurchase(purchase);
            }
          }
        }
      }
    });
  }

  public void clean(){
    activity = null;
  }
}
