/*
 * Shows the articles of one category as swipeable pages and starts on the article the user picked.
 * The constructor reads the article and category that createUIObject stored in the private
 * parameters. generateView adds a ViewPager to the inflated frame, fetches the category's news
 * once to build the page adapter, and listens on the browser bus for the events posted by the
 * article pages. processArticleEvent turns those events into page moves or an opened web view, and
 * clean releases both subscriptions and the pager.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Handles visualization of smart news articles on different web-views, one page per article.
 */
public class SmartNewsView extends UIComponent {
    public static final String TYPENAME = "smart_news_view";

    private NewsArticle newsArticle;
    private NewsCategory newsCategory;

    private ViewPager viewPager;
    private SmartNewsViewAdapter adapter;

    private Subscription subscription;
    private Subscription newsBrowserBus;

    @Override
    public String getTYPENAME() {
        return SmartNewsView.TYPENAME;
    }

    public SmartNewsView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        // Both values come from createUIObject. The category may be null, as when a preview opens
        // an article.
        this.newsArticle = (NewsArticle) getUIAttribute("article").getValue();
        this.newsCategory = (NewsCategory) getUIAttribute("category").getValue();
    }

    @Override
    protected View generateView() {
        View root = getLayoutInflater().inflate(R.layout.an_news_view, null);

        viewPager = new ViewPager(root.getContext());
        // A pager backed by a FragmentStatePagerAdapter needs a view id because its fragments are
        // added into the container with that id. View.generateViewId exists only from API 17, so
        // older devices use the helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewPager.setId(View.generateViewId());
        } else {
            viewPager.setId(Util.generateViewId());
        }

        // The pager fills the inflated root, which the cast below requires to be a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT
        );

        ((FrameLayout) root).addView(viewPager, params);

        subscription = SmartNewsManager.getInstance()
                .getCategoryNews(getStationId(), newsCategory)
                .subscribe(new Action1<List<NewsArticle>>() {
                    @Override
                    public void call(List<NewsArticle> articles) {
                        // Only the first emitted list builds the adapter and later lists are
                        // ignored. A list that arrives after clean finds viewPager null and does
                        // nothing.
                        if (viewPager != null && adapter == null) {
                            adapter = new SmartNewsViewAdapter(
                                    getFragmentManager(),
                                    articles,
                                    getUIAttributeColorValue("text_color")
                            );
                            viewPager.setAdapter(adapter);

                            // Finds the opened article by id, records a view for it and moves the
                            // pager there. For example, if it is the third article, the pager
                            // jumps to index 2.
                            for (int i = 0; i < articles.size(); i++) {
                                NewsArticle article = articles.get(i);
                                if (article.getId().equals(newsArticle.getId())) {
                                    AnalyticsManager.getInstance().trackSmartNewsView(getStation(), article);
                                    viewPager.setCurrentItem(i);
                                }
                            }

                            // The listener is added after the initial jump, so that jump is
                            // tracked only by the loop above and not a second time through
                            // onPageSelected. From then on, each selected page records a view of
                            // the article at that index.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    AnalyticsManager.getInstance().trackSmartNewsView(getStation(), articles.get(position));
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // Article pages post navigation and open requests to this bus from their web views, and
        // this view acts on them while the subscription lasts.
        newsBrowserBus = SmartNewsBrowserBus.getInstance().observe().subscribe(new Action1<SmartNewsBrowserBus.ArticleEvent>() {
                    @Override
                    public void call(SmartNewsBrowserBus.ArticleEvent event) {
                        processArticleEvent(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
        );

        return root;
    }


    private void processArticleEvent(SmartNewsBrowserBus.ArticleEvent event) {

        Log.d(TAG, "processArticleEvent " + event.type + " " + (event.article != null ? event.article.getId() : ""));
        switch (event.type) {
            case NEXT_ARTICLE:
                // Moves forward only when a next page exists. With 5 articles and page 4 showing,
                // a next request is ignored.
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case PREV_ARTICLE:
                // Moves back only when the current page is not the first one.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case OPEN_ARTICLE:
                // The open is tracked even when the article has no link, but a web view is opened
                // only for a non-null link.
                AnalyticsManager.getInstance().trackSmartNewsOpenLink(getStation(), event.article);
                if (event.article.getLink() != null) {
                    openView(WebView.createUIObject(this, event.article.getLink()));
                }
                break;
        }
    }

    /**
     * Builds the parameters the constructor expects as private attributes: the article to show
     * first and the category whose news is paged.
     */
    public static UIObject createUIObject(UIComponent parent, NewsArticle article, NewsCategory category) {
        UIObject obj = new UIObject(TYPENAME, parent);
        obj.getPrivateParams().addAttribute(new UIAttribute("article", article));
        obj.getPrivateParams().addAttribute(new UIAttribute("category", category));
        return obj;
    }

    @Override
    public void clean() {
        super.clean();
        // Stops news delivery before the pager is dropped. Clearing the adapter detaches the pager
        // from its page fragments.
        subscription.unsubscribe();
        subscription = null;
        viewPager.setAdapter(null);
        viewPager = null;
        adapter = null;
        if (newsBrowserBus != null) {
            newsBrowserBus.unsubscribe();
        }
    }

    @Override
    public String getTitle() {
        // Uses the category name when a category was given, else the title attribute, else the
        // localized news title.
        return newsCategory != null ? newsCategory.getName() : getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

}
