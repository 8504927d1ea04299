package com.fenvitor.player.library.ui.engine.views;

import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.views.utils.ActionView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.player.library.ui.engine.views.utils.WebViewUtil;
import com.fenvitor.player.library.ui.engine.views.web.WebAppView;

/**
 * This class is not part of the view engine, it's just a collection of static methods
 * that allows the other views (e.g. show, list or button) to operate on a general level
 */

public class ViewUtil {


    /**
     * Examines what's the view type and does the right thing:
     * - opens a url in a custom tab
     * - launches an activity
     * - exec an action (from the general action bus)
     * @param parentComponent
     * @param component
     * @return returns true if the operations is executed, false if the operation is not applicable to the view type
     */
    public static boolean executeCustomAction(UIComponent parentComponent, UIComponent component) {
        // WebView
        if(component instanceof WebView)
            return WebViewUtil.openWebViewWithCustomTabs(component.getContext(), parentComponent, (WebView)component);

        // Web App
        if(component instanceof WebAppView)
            ((WebAppView)component).startWebAppActivity();

        // App
        else if(component instanceof ActionView) {
            // Every action of the view is posted, in list order. An empty action list posts
            // nothing but still returns true.
            ActionView av = (ActionView)component;
            // Names are posted unchanged, e.g. "show_home" for GeneralActionBus.SHOW_HOME.
            for (ActionView.Action ac:av.getActions()) {
                // general actions only
                GeneralActionBus.getInstance().post(ac.name);
            }
        }
        else
            return false;

        // Reached only for WebAppView and ActionView. The WebView branch returns the custom-tab
        // opener's own result instead.
        return true;
    }
}
