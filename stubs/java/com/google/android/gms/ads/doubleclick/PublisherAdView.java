/** Stand-in for Google Mobile Ads' DFP PublisherAdView (not served by the registry): a banner view whose loads report no fill (see BaseAdView). */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {

    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes == null || adSizes.length < 1) {
            throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
        }
        this.adSizes = adSizes.clone();
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        loadWithoutFill(adSizes != null);
    }
}
