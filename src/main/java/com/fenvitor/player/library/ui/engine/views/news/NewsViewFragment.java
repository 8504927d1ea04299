package com.fenvitor.player.library.ui.engine.views.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;

/**
 * One page of the news view: the article's web page in a web view. Links on the page open in the
 * same web view.
 */
public class NewsViewFragment extends Fragment {
    private static final String TAG = NewsViewFragment.class.getSimpleName();
    private static final String KEY_URL = "url";

    private WebView webView;
    private FrameLayout frameLayout;

    /**
     * The url travels in the arguments, so a recreated page still has it.
     */
    public static NewsViewFragment newInstance(String url) {
        NewsViewFragment fragment = new NewsViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.an_news_view_fragment, container, false);
        frameLayout = (FrameLayout) root.findViewById(R.id.content);

        // built on the application context, so the web view does not reference the activity
        webView = new WebView(getActivity().getApplicationContext());
        frameLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String url = getArguments().getString(KEY_URL);
        Log.d(TAG, "load " + url);
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a web view is destroyed only once it is out of the view hierarchy
        frameLayout.removeAllViews();
        frameLayout = null;
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
