/*
 * Pages the articles of a set of news sources, one page per article, starting at a chosen article.
 * The constructor takes that article from the "article" attribute. generateView adds a ViewPager
 * and starts a SourceReader; when the sources are read, the listener subscribes to NewsManager for
 * their articles. The first delivered list builds the adapter in showArticles, and later lists are
 * ignored. clean ends the subscription, releases the reader and detaches the adapter.
 * createUIObject builds the parameters that other views open this view with.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.SourceReader;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "news_view": the articles of the news sources, one web page per article,
 * opened at the given article.
 */
public class NewsView extends UIComponent {
    public static final String TYPENAME = "news_view";

    /**
     * The article to open at; stays null when the attribute is missing or does not hold an
     * Article.
     */
    private Article article;
    private ViewPager viewPager;
    private NewsViewAdapter adapter;
    private SourceReader sourceReader;
    /**
     * Subscription to the articles of the read sources; replaced on each read and ended in clean.
     */
    private Subscription subscription;

    public NewsView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        UIAttribute articleAttribute = getUIAttribute("article");
        // instanceof also rejects a null value, so no separate null check is needed.
        if (articleAttribute != null && articleAttribute.getValue() instanceof Article) {
            article = (Article) articleAttribute.getValue();
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected View generateView() {
        View root = getLayoutInflater().inflate(R.layout.an_news_view, null);

        // The pager needs an id, because the fragment pager adapter adds its pages to it by id.
        viewPager = new ViewPager(root.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // View.generateViewId is only available from API 17; older devices take the id from
            // Util.
            viewPager.setId(View.generateViewId());
        } else {
            viewPager.setId(Util.generateViewId());
        }
        ((FrameLayout) root).addView(viewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The reader is created only once the pager exists, because its deliveries lead to
        // showArticles, which needs the pager.
        sourceReader = new SourceReader(getStationId(), getUIAttribute("sources"), sourceReaderListener);

        return root;
    }

    /**
     * The pages are built once, from the first delivered list, and the pager goes to the opened
     * article. Each shown article is tracked.
     */
    private void showArticles(final List<Article> articles) {
        // A null pager means the view is not generated or already cleaned; a set adapter means the
        // pages are built, so later lists neither rebuild them nor move the pager.
        if (viewPager == null || adapter != null) {
            return;
        }
        adapter = new NewsViewAdapter(getFragmentManager(), articles);
        viewPager.setAdapter(adapter);

        // Stays 0 when there is no article, its id is null or it is not in the list; e.g. id "b"
        // in [a, b, c] gives 1.
        int position = 0;
        if (article != null) {
            for (int i = 0; i < articles.size(); i++) {
                if (article.getId() != null && article.getId().equals(articles.get(i).getId())) {
                    position = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(position);
        // An empty list has nothing at position 0, so nothing is tracked.
        if (!articles.isEmpty()) {
            AnalyticsManager.getInstance().trackArticleView(articles.get(position));
        }

        // The listener uses the same list as the adapter, so the selected position always indexes
        // the article shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AnalyticsManager.getInstance().trackArticleView(articles.get(position));
            }
        });
    }

    /**
     * @param article the article to show first
     * @param sources the sources whose articles are paged; null for the station's sources
     */
    public static UIObject createUIObject(UIComponent parent, Article article, Collection<Source> sources) {
        UIObject uiObject = new UIObject(TYPENAME, parent);
        // Added even when article is null; the constructor then leaves its field null.
        uiObject.getPrivateParams().addAttribute(new UIAttribute("article", article));

        // A null or empty collection adds no "sources" attribute at all.
        if (sources != null && sources.size() > 0) {
            List<UIObject> sourcesList = new ArrayList<>();
            for (Source source : sources) {
                // Each source is stored only as its type name and id, the form that SourceReader
                // receives through the "sources" attribute; getType() must not be null here.
                sourcesList.add(new UIObject(
                        new UIAttribute("type", source.getType().name()),
                        new UIAttribute("id", source.getId())
                ));
            }
            uiObject.getPrivateParams().addAttribute(new UIAttribute("sources", sourcesList));
        }
        return uiObject;
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

    @Override
    public void clean() {
        super.clean();
        // Ending the subscription first stops further article lists from arriving while the rest
        // is released.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (sourceReader != null) {
            sourceReader.clean();
            sourceReader = null;
        }
        if (viewPager != null) {
            // Detaching the adapter lets the pager drop its pages before the pager reference is
            // cleared.
            viewPager.setAdapter(null);
            viewPager = null;
        }
        adapter = null;
    }

    private SourceReader.SourceReaderListener sourceReaderListener = new SourceReader.SourceReaderListener() {
        @Override
        public void onSourcesRead(ArrayList<Source> sources) {
            log("onSourcesRead", "size=" + sources.size());
            // A repeated read replaces the old subscription, so two lists are never delivered side
            // by side.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = NewsManager.getInstance().subscribe(sources, new Action1<List<Article>>() {
                @Override
                public void call(List<Article> articles) {
                    showArticles(articles);
                }
            });
        }
    };
}
