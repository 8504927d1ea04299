/*
 * Builds a native ad block: it inflates a fixed layout and, when the component's ad_unit attribute
 * holds a non-empty string, hands that container to AdsManager to fill.
 */
package com.fenvitor.player.library.ui.engine.views.ads;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * ADS Preview.
 *
 */

public class ANAdsPreview extends UIComponent {

    public static final String TYPENAME = "ads_preview";

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public ANAdsPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject parameters, UIObject privateParameters) {
        super(context, parent, fragmentManager, parameters, privateParameters);
    }

    @Override
    protected View generateView() {

        final ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.an_ad_native_master_detail, null);

        // Any exception while reading the attribute or loading the ad is only logged, so the
        // inflated layout is still returned, just without an ad.
        try {
            String adUnit = null;
            if (getUIAttribute("ad_unit") != null) {
                adUnit = getUIAttribute("ad_unit").getStringValue();
            }

            Log.d(TAG, "load ad "+adUnit);

            // A missing or empty ad_unit skips loading entirely.
            if (adUnit != null && !adUnit.isEmpty()) {
                AdsManager.getInstance().loadLayoutAd(view, adUnit, null);
            }

        } catch (Exception e) {
            Log.e(TAG, "failed to load ad preview: " + e.getMessage());
        }

        return view;
    }

}
