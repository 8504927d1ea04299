/*
 * Shows a station's news as swipeable tabs of article lists and opens a tapped article in a web
 * view. The constructor starts a SourceReader. The view and the source list can arrive in either
 * order, so showViewPager is called from both onViewCreated and the reader callback, and it builds
 * the pager adapter only once both exist. Row clicks reach this component through NewsListBus: the
 * subscription is made in generateView and released in clean, which also detaches the indicator
 * and pager.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.SourceReader;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.PagerSlidingTabStrip;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NewsList extends UIComponent {

    /**
     * Type key written into UIObjects built by createUIObject and returned by getTYPENAME.
     */
    public static final String TYPENAME = "news_list";
    private Subscription articleClickSubscription;
    private NewsListPagerAdapter adapter;
    /**
     * Null until the SourceReader callback delivers it; showViewPager and NewsListPagerAdapter
     * both need it set before an adapter is built.
     */
    private ArrayList<Source> sources;
    private PagerSlidingTabStrip indicator;
    private ViewPager viewPager;
    /**
     * When true, the tab strip stays hidden and the pager adapter reports a single page.
     */
    private boolean hideTabs;

    public NewsList(AppCompatActivity appCompatActivity, UIComponent uiComponent, final FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(appCompatActivity, uiComponent, fragmentManager, params, privateParams);
        // sourceReaderListener is a field initializer, so it already holds its listener when this
        // body runs after super(); the reader gets the station id and the "sources" attribute.
        new SourceReader(this.getUIAttribute("station_id").getStringValue(), getUIAttribute("sources"), sourceReaderListener);
        hideTabs = getUIAttributeBooleanValue("hide_tabs", false);
    }

    @Override
    protected View generateView() {
        log("generateView");
        View rootView = getLayoutInflater().inflate(R.layout.an_news_list, null);

        // The pager is created in code, not in the layout, so it needs a generated id, since a
        // ViewPager hosting fragments must have a view id for the fragment transactions.
        viewPager = new ViewPager(rootView.getContext());

        // View.generateViewId exists only from API 17, so older devices use Util's generator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            viewPager.setId(View.generateViewId());
        else
            viewPager.setId(Util.generateViewId());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((LinearLayout) rootView).addView(viewPager, layoutParams);

        //container is dynamically determined from how many sources we have
        indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator);


        // adapter is still null here unless showViewPager has already built one; showViewPager
        // sets the real adapter once both the view and sources exist.
        viewPager.setAdapter(adapter);

        setupIndicator();
        setupClickListener();

        //ANALYTICS: screen view
        AnalyticsManager.getInstance().trackScreenView(StationManager.getInstance().getStation(getStationId()), AnalyticsManager.ScreenName.news_list);

        return rootView;
    }

    /**
     * This allows us to show the content on viewPager based on source availability when
     * view is generated for the first time or when sources arrive after view being generated.
     */
    private void showViewPager() {
        // Whichever of the two paths runs second passes this check. Example: one source gives a
        // GONE indicator, and three sources with hide_tabs false give a VISIBLE one.
        if (sources != null && view != null) {
            // now (at least one) source is available, init adapter and apply to viewPager
            adapter = new NewsListPagerAdapter(getFragmentManager(), this);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            if (!hideTabs && sources.size() > 1)
            indicator.setVisibility(View.VISIBLE);
            else
            indicator.setVisibility(View.GONE);

        }
    }

    /**
     * Applies the "text_color" attribute, when present, to the tab indicator.
     */
    private void setupIndicator() {
        UIAttribute color = getUIAttribute("text_color");
        if (color != null) {
            int colorValue = color.getColorValue();
            this.indicator.setTextColor(colorValue);
            this.indicator.setIndicatorColor(colorValue);
            this.indicator.setDividerColor(colorValue);
            this.indicator.setDividerPadding(0);
            this.indicator.setUnderlineColor(colorValue);
        }
    }

    /**
     * Rows in NewsListAdapter post the tapped Article to NewsListBus, and ArticleClickAction
     * handles it; errors are only printed. The subscription is kept so clean can release it.
     */
    private void setupClickListener() {
        articleClickSubscription = NewsListBus.getInstance()
                .observe()
                .subscribe(new ArticleClickAction(this), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void clean() {
        super.clean();

        // Unsubscribing stops the bus from delivering clicks to a component that has been cleaned.
        if (articleClickSubscription != null) {
            articleClickSubscription.unsubscribe();
            articleClickSubscription = null;
        }

        if (indicator != null) {
            indicator.setViewPager(null);
            indicator = null;
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        sourceReaderListener = null;
    }

    /**
     * Each source becomes a child object holding its type name and id under "sources", added only
     * for a non-empty collection; a non-null title goes into the private params that getTitle
     * reads. Example: two sources give a two-entry "sources" list.
     */
    public static UIObject createUIObject(UIComponent uiComponent, Collection<Source> sourceCollection, String title) {
        UIObject uiObject = new UIObject(TYPENAME, uiComponent);

        if (sourceCollection != null && sourceCollection.size() > 0) {
            List<UIObject> sourcesList = new ArrayList<>();
            for (Source source : sourceCollection) {
                UIObject type = new UIObject(
                        new UIAttribute("type", source.getType().name()),
                        new UIAttribute("id", source.getId())
                );
                sourcesList.add(type);
            }
            uiObject.getParams().addAttribute(new UIAttribute("sources", sourcesList));
        }

        if (title != null) {
            uiObject.getPrivateParams().addAttribute(new UIAttribute("title", title));
        }

        return uiObject;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public ArrayList<Source> getSources() {
        return sources;
    }

    @Override
    public String getTitle() {
        // Falls back to the localized default news title when no "title" attribute was set.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

    @Override protected void onViewCreated() {
        showViewPager(); // view could still be null or sources could still be unavailable
    }

    /**
     * Stores the read sources and tries to show the pager; if the view does not exist yet,
     * onViewCreated completes this step later.
     */
    private SourceReader.SourceReaderListener sourceReaderListener = new SourceReader.SourceReaderListener() {
        @Override
        public void onSourcesRead(ArrayList<Source> value) {
            log("onSourcesRead", "size=" + value.size());
            sources = value;
            showViewPager(); // view could still be null
        }
    };

    /**
     * Static with a weak reference, so the bus subscription does not keep a discarded NewsList
     * reachable; once it has been collected, clicks are ignored.
     */
    private static class ArticleClickAction implements Action1<Article> {

        private WeakReference<NewsList> newsListWeakReference;

        public ArticleClickAction(NewsList newsList) {
            newsListWeakReference = new WeakReference<>(newsList);
        }

        @Override public void call(Article article) {
            NewsList newsList = newsListWeakReference.get();
            if (newsList != null) {
                // An article without a website has nothing to open, so it is neither tracked nor
                // opened.
                if (article.getWebsite() == null) {
                    return;
                }
                //ANALYTICS
                AnalyticsManager.getInstance().trackArticleView(article);
                // The website URL is passed through AnalyticsManager.appendToUrl before being
                // opened in a WebView component.
                newsList.openView(WebView.createUIObject(newsList, AnalyticsManager.getInstance().appendToUrl(article.getWebsite())));
            }
        }
    }
}
