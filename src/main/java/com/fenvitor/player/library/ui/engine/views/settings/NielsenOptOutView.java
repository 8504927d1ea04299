/*
 * Shows the Nielsen opt-out page in a WebView and leaves as soon as the page navigates to a URL
 * that begins with "nielsen". generateView configures the WebView and loads the URL supplied by
 * NielsenManager. MonitorWebView watches each navigation, and on a match bailOut hands the URL to
 * NielsenManager and goes back.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.NielsenManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

public class NielsenOptOutView extends UIComponent {

  public static final String TYPENAME = "nielsen_optout";

  private final static String TAG = NielsenOptOutView.class.getSimpleName();




  private WebView webView;

  public NielsenOptOutView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
    super(context, parent, fragmentManager, params, privateParams);
  }

  /**
   * Passes the whole result URL to NielsenManager before goBack closes this view.
   */
  private void bailOut(String val){
    NielsenManager.getInstance().bailOut(val);
    goBack();
  }

  @Override
  protected View generateView() {
    // Inflate the layout for this fragment
    View vi = getLayoutInflater().inflate(R.layout.an_nielsen_optout_fragment, null);

    webView = (WebView) vi.findViewById(R.id.webview);
    // Scale 1, together with overview mode and wide viewport below, makes the page open zoomed out
    // to fit the screen width.
    webView.setInitialScale(1);
    webView.getSettings().setJavaScriptEnabled(true);

    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);

    // setDisplayZoomControls exists only from API 11. It hides the on-screen zoom buttons while
    // pinch zoom stays enabled.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.getSettings().setDisplayZoomControls(false);
    }

    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    MonitorWebView c = new MonitorWebView();
    webView.setWebViewClient(c);

    webView.setWebChromeClient(new WebChromeClient());

    webView.loadUrl(NielsenManager.getInstance().getOptOutUrl());

    return vi;
  }

  public static UIObject createUIObject(UIComponent parent) {
    return new UIObject(TYPENAME, parent);
  }

  private class MonitorWebView extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      Log.d(TAG, "onPageFinished " + url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.d(TAG, "shouldOvveride " + url);
      // a "nielsen..." URL carries the opt-out result
      if(url != null && url.indexOf("nielsen") == 0){

        bailOut(url);
        // Returning false lets the WebView still handle this URL itself. Other non-null URLs also
        // return false and load normally, and only a null URL returns true.
        return false;
      }
      return url == null;
    }
  }

  @Override
  public String getTYPENAME() {
    return TYPENAME;
  }

}
