/** Stand-in for Google Mobile Ads' AdView (not served by the registry): a banner view whose loads report no fill (see BaseAdView). */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        loadWithoutFill(adSize != null);
    }

    public void pause() {
    }

    public void resume() {
    }
}
