/*
 * A UI component that builds an Android browser view for the url in its private params. It shows a
 * progress view while each page loads and sends back presses into the page history. createUIObject
 * builds the params for such a component, generateView creates and loads the browser, and clean
 * stops and destroys it. After clean, back presses and top checks fall through to the defaults.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * Shows the page at the "url" attribute in an embedded browser. Links open in the same browser,
 * and back goes through the page history first.
 */
public class WebView extends UIComponent {
    public static final String TYPENAME = "web_view";
    /**
     * This is the key of the url, written into the private params by createUIObject and read back
     * by getUrl.
     */
    private static final String PARAM_URL = "url";

    private android.webkit.WebView webView;
    private View progress;

    /**
     * A web view of the url, with the parent's params.
     */
    public static UIObject createUIObject(UIComponent parent, String url) {
        // Only the url is stored here, as a private attribute of the new object.
        UIObject result = new UIObject(TYPENAME, parent);
        result.getPrivateParams().addAttribute(new UIAttribute(PARAM_URL, url));
        return result;
    }

    public WebView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_web_view, null);
        webView = (android.webkit.WebView) view.findViewById(R.id.web_view);
        progress = view.findViewById(R.id.progress);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a client keeps link clicks inside this browser instead of handing them to
        // another app. Its callbacks show the progress view when each page starts and hide it when
        // the page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // progress is null after clean, or when the layout has no progress view, so page
                // callbacks that arrive late are guarded.
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        });

        String url = getUrl();
        if (url != null) {
            log("load", url);
            webView.loadUrl(url);
        }
        return view;
    }

    public String getUrl() {
        return getUIAttributeStringValue(PARAM_URL);
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the page history; the press goes to the superclass only when
        // there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean isTopScrollable() {
        // Counts as scrolled to the top before the view exists or once it is cleaned, so a fling
        // can open the menu in those states.
        return webView == null || webView.getScrollY() == 0;
    }

    @Override
    public void clean() {
        super.clean();
        if (webView != null) {
            // Loading is stopped before the browser is destroyed. The field is then cleared so
            // later back presses and scroll checks skip the destroyed browser.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        progress = null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
