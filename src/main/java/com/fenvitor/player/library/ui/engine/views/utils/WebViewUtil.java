package com.fenvitor.player.library.ui.engine.views.utils;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * Opens web view items. Without a custom tabs browser in the build, the page opens in the app's
 * own {@link WebView} component, over the parent component.
 */
public class WebViewUtil {
    private static final String TAG = WebViewUtil.class.getSimpleName();

    /**
     * Opens the page of the web view component from the parent component, keeping the component's
     * params (title, navigation colours...).
     *
     * @return true if the page was opened, false when the component has no url
     */
    public static boolean openWebViewWithCustomTabs(Context context, UIComponent parentComponent, WebView component) {
        String url = component.getUrl();
        if (url == null || parentComponent == null) {
            Log.d(TAG, "nothing to open");
            return false;
        }
        UIObject webObject = WebView.createUIObject(parentComponent, url);
        webObject.getParams().addAttributes(component.getParams().getAttributes());
        parentComponent.openView(webObject);
        return true;
    }
}
