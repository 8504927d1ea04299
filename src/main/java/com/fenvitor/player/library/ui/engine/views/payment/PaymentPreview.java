/*
 * Builds a payment preview card by loading a card class from the payment library by name at run
 * time and reading its view through reflection. The card is built from the context, the
 * application id, the station id, the user id and the current language, and then its getView
 * method supplies the view. Any failure along that chain is logged and yields a null view.
 */
package com.fenvitor.player.library.ui.engine.views.payment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PaymentPreview extends UIComponent {

    public final static String TYPENAME = "payment_preview";

    public PaymentPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View generatedView;

        try {
            Class<?> successClass = Class.forName("com.fenvitor.paymentlibrary.ui.preview.PreviewCard");
            // The card must expose a public constructor taking a Context and four Strings in
            // exactly this order. Any other signature makes getConstructor throw
            // NoSuchMethodException, which the catch below handles.
            Constructor<?> successConstructor = successClass.getConstructor(Context.class, String.class, String.class, String.class, String.class);
            Object obj = successConstructor.newInstance(getContext(),ApplicationManager.getInstance().getAppId(), getStationId(), ProfileManager.getInstance().getUid(), LocalizationManager.getInstance().getLanguage());
            Method getView = successClass.getMethod("getView");
            generatedView = (View) getView.invoke(obj);

        } catch (Exception e) {
            Log.e(TAG, "Error occurred when generating payment preview:", e);
            // The result is null when the class is absent or any reflective step throws.
            // Exceptions from the card's own constructor or getView also end up here, wrapped in
            // InvocationTargetException.
            generatedView = null;
        }


        return generatedView;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

}
