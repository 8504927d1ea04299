package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.Stream;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Handles visualization of an article on a web-view. Used in smart news view
 */
@SuppressWarnings("ALL")
public class SmartNewsViewFragment extends Fragment {
    private static final String TAG = SmartNewsViewFragment.class.getSimpleName();
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COLOR = "color";

    private NewsArticle article;

    private WebView rssWebView;
    private WebView webView;
    private FrameLayout frameLayout;

    /**
     * Factory used to create a new fragment and set its needed arguments
     *
     * @return a new fragment for the article
     */
    public static SmartNewsViewFragment newInstance(NewsArticle article, Integer color) {
        SmartNewsViewFragment fragment = new SmartNewsViewFragment();

        Bundle bundle = new Bundle();
        // The article goes into the arguments bundle as a Serializable. The color is stored only
        // when one is given, since putInt takes a primitive.
        bundle.putSerializable(KEY_ARTICLE, article);
        if (color != null) {
            bundle.putInt(KEY_COLOR, color);
        }
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Creates the web-view and loads the article's HTML content into it
     *
     * @return a view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.an_news_view_fragment, container, false);
        article = (NewsArticle) getArguments().getSerializable(KEY_ARTICLE);
        frameLayout = (FrameLayout) root.findViewById(R.id.content);

        // The WebView is built on the application context and added to the content frame at full
        // size.
        webView = new WebView(getActivity().getApplicationContext());
        frameLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setMinimumHeight(100);
        webView.setMinimumWidth(100);
        webView.setVisibility(View.VISIBLE);

        WebChromeClient client = new WebChromeClient() {
            /**
             * Forward the web console messages to the log.
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d(TAG, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }
        };
        webView.setWebChromeClient(client);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every branch ends in returning true, so the WebView itself never navigates and
                // each link is handled here instead.
                if (url.equals("an://prev_article")) {
                    SmartNewsBrowserBus.getInstance().post(
                            new SmartNewsBrowserBus.ArticleEvent(SmartNewsBrowserBus.ArticleEvent.Type.PREV_ARTICLE));

                } else if (url.equals("an://next_article")) {
                    SmartNewsBrowserBus.getInstance().post(
                            new SmartNewsBrowserBus.ArticleEvent(SmartNewsBrowserBus.ArticleEvent.Type.NEXT_ARTICLE));
                } else if (url.equals("an://open_article")) {
                    SmartNewsBrowserBus.getInstance().post(
                            new SmartNewsBrowserBus.ArticleEvent(SmartNewsBrowserBus.ArticleEvent.Type.OPEN_ARTICLE,
                                    article));
                } else if (url.startsWith("an://stream/")) {
                    String streamId = url.substring(12);
                    Stream s = ChannelsManager.getInstance().getStream(streamId);
                    if (s != null) {
                        EntryEvent lastEvent = PlayerManager.getInstance().getLastEvent();
                        // If the player's last event is a STARTED event for this same stream, the
                        // link pauses it. Any other state, or a different or missing entry, starts
                        // playback of this stream.
                        if (lastEvent != null && lastEvent.getEntry() != null && s.getId().equals(lastEvent.getEntry().getId())
                                && lastEvent.getState() == EntryEvent.State.STARTED) {
                            PlayerManager.getInstance().pause(s);
                        } else {
                            PlayerManager.getInstance().play(s);
                        }
                    } else {
                        Log.d(TAG, "could not find stream " + streamId);
                    }

                } else {
                    // Any other link is wrapped in an article carrying only that link and posted
                    // as an open request, so the hosting view decides how to show it.
                    NewsArticle a = new NewsArticle();
                    a.setLink(url);
                    SmartNewsBrowserBus.getInstance().post(
                            new SmartNewsBrowserBus.ArticleEvent(SmartNewsBrowserBus.ArticleEvent.Type.OPEN_ARTICLE, a));
                }

                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript and DOM storage are enabled for the article HTML, and text without a declared
        // charset is read as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        Log.d(TAG, "loadArticle " + article.getLink());
        // The page is loaded from the article's HTML content string, not from its link, and with
        // no base URL. The link is only logged.
        webView.loadDataWithBaseURL(null, article.getHtmlContent(), "text/html", "utf-8", null);

        return root;
    }

    /**
     * Clean up the article view
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");

        // The WebView is detached from the frame before it is paused, stopped and destroyed.
        frameLayout.removeAllViews();

        if (webView != null) {
            webView.removeAllViews();
            // onPause applies only to this WebView; pauseTimers would pause every WebView in the process.
            webView.onPause();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        if (rssWebView != null) {
            rssWebView.removeAllViews();
            rssWebView.onPause();
            rssWebView.stopLoading();
            rssWebView.destroy();
            rssWebView = null;
        }

        // The view references are cleared because the next onCreateView builds a new frame and a
        // new WebView.
        frameLayout = null;
        loadingIndicator = null;
    }

    private SpinKitView loadingIndicator;
}
