/**
 * Stand-in for the payment library's PreviewCard (not served by the registry), which
 * PaymentPreview loads by reflection through the (Context, appId, stationId, uid, language)
 * constructor and getView(): a plain card saying the app is not paid for, since there is no
 * payment service here.
 */
package com.fenvitor.paymentlibrary.ui.preview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class PreviewCard extends CardView {

    public PreviewCard(Context context, String appId, String stationId, String uid, String language) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        TextView text = new TextView(context);
        text.setPadding(padding, padding, padding, padding);
        text.setText("Not paid: this app has no active purchase.");
        addView(text);
    }

    public View getView() {
        return this;
    }
}
