/*
 * Fills one child component, built from the "layout" attribute, with the station's news for one
 * category. The constructor only reads attributes; prepareView builds and attaches the child and
 * then subscribes, and clean stops the subscription before cleaning the child. Each delivery
 * replaces articles, resets articleIndex and walks the child tree, so those two fields are shared
 * state between the subscription callback and populateChildren.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlePreview;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Preview block that fills a child layout with the latest smart news articles of the station, of
 * the category named by "category" or of all of them. Clicking the header opens the smart news
 * list.
 */
public class SmartNewsArticlesGroup extends Preview {
    public static final String TYPENAME = "smart_news_articles_group";

    private String titleText;
    private UIObject layout;
    private UIComponent childComponent;
    /**
     * Only its name is set; it stays null when the "category" attribute is absent and is passed as
     * is to getCategoryNews.
     */
    private NewsCategory category;
    private List<NewsArticle> articles;

    private Subscription subscription;
    /**
     * Index of the next article to hand out during one walk of populateChildren.
     */
    private int articleIndex = 0;

    public SmartNewsArticlesGroup(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                                  UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        titleText = getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
        layout = getUIAttributeUIObjectValue("layout", null);

        String categoryName = getUIAttributeStringValue("category", null);
        if (categoryName != null) {
            category = new NewsCategory();
            category.setName(categoryName);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.an_articles_group;
    }

    @Override
    protected int getDefaultHeaderBackground() {
        return 0;
    }

    @Override
    protected void prepareView(View view) {
        // Without a "layout" attribute only the header is shown.
        if (layout != null) {
            LinearLayout v = (LinearLayout) view.findViewById(R.id.linear);

            // The factory picks the child's class by the layout's "typename" attribute and gets
            // this block as its parent.
            childComponent = UIComponentFactory.getUIComponent(layout.getAttribute("typename")
                            .getValue().toString(), layout.getParams(), layout.getPrivateParams(),
                    getContext(), this, getFragmentManager());

            v.addView(childComponent.getView());

            // Started only after the child exists, since the callback drops every delivery while
            // childComponent is null.
            loadArticles();
        }
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected void onHeaderClicked() {
        // open the full smart news list
        UIObject obj = new UIObject(SmartNewsList.TYPENAME, this);
        openView(obj);
    }

    @Override
    public void clean() {
        super.clean();

        // The subscription is stopped before the child is cleaned so a late delivery cannot walk a
        // child that is being torn down.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (childComponent != null) {
            childComponent.clean();
            childComponent = null;
        }
    }

    private void loadArticles() {
        // Every new list fills the previews again, from its first article.
        subscription = SmartNewsManager.getInstance().getCategoryNews(getStationId(), category)
                .subscribe(new Action1<List<NewsArticle>>() {
                    @Override
                    public void call(List<NewsArticle> news) {
                        // Deliveries that come without a view, after clean, or as a null list are
                        // dropped and the previews keep what they showed.
                        if (view != null && childComponent != null && news != null) {
                            log("got ", news.size(), " articles");
                            articles = news;
                            articleIndex = 0;
                            // For example with 3 articles and previews A, B, C and D met in that
                            // order, A to C get articles 0 to 2 and D keeps its earlier content.
                            populateChildren(childComponent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "can't load smart news", throwable);
                    }
                });
    }

    /**
     * Depth-first walk that hands out the articles in order to each ArticlePreview it finds.
     * Previews left over keep their previous content.
     */
    private void populateChildren(UIComponent component) {
        // An ArticlePreview ends the descent: its own children are not visited.
        if (component instanceof ArticlePreview) {
            if (articleIndex < articles.size()) {
                ((ArticlePreview) component).setContent(articles.get(articleIndex));
                articleIndex++;
            }
        } else if (component.getChildren() != null) {
            for (UIComponent c : component.getChildren()) {
                populateChildren(c);
            }
        }
    }
}
