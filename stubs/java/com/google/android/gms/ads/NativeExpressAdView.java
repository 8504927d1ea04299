/** Stand-in for Google Mobile Ads' NativeExpressAdView (not served by the registry): a native express view whose loads report no fill (see BaseAdView). */
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {

    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        loadWithoutFill(adSize != null);
    }
}
