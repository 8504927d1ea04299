package com.fenvitor.player.library.ui.engine.views.web;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.ViewUtil;

/**
 * A web application at the "url" attribute, run in its own activity. The component has no view:
 * opening it starts the activity.
 */
public class WebAppView extends UIComponent {
    public static final String TYPENAME = "webapp";

    public WebAppView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        ViewUtil.executeCustomAction(parent, this);
        return null;
    }

    /**
     * Starts the activity that runs the web application. Nothing happens without a url.
     */
    public void startWebAppActivity() {
        String url = getUIAttributeStringValue("url");
        if (url == null) {
            log("no url");
            return;
        }
        AnalyticsManager.getInstance().trackWebAppView(getStation(), url);

        Intent intent = new Intent(getContext(), WebAppActivity.class);
        intent.putExtra(WebAppActivity.KEY_URL, url);
        intent.putExtra(WebAppActivity.KEY_TITLE, getUIAttributeStringValue("title", null));
        getContext().startActivity(intent);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
