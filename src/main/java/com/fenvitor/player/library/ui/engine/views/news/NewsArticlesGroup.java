/*
 * Shows a block of article previews built from a child layout described by the component's
 * "layout" attribute, then fills those previews with news. prepareView creates the child component
 * and a SourceReader over the "sources" attribute. When the reader reports its sources,
 * loadArticles subscribes to NewsManager for them. Each delivered list is stored and, through
 * view.post, handed out depth-first to the ArticlePreview components in the child tree. Tapping
 * the header opens a full news list for the same sources, and clean releases the subscription, the
 * reader and the child.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.SourceReader;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlePreview;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "news_articles_group": a preview block whose child layout ("layout") holds
 * article previews, filled in order with the latest articles of the news sources. The header opens
 * the news list of the same sources.
 */
public class NewsArticlesGroup extends Preview {
    public static final String TYPENAME = "news_articles_group";

    private String titleText;
    private UIObject layout;
    private UIComponent childComponent;
    private ArrayList<Source> sources;
    private List<Article> articles;
    private SourceReader sourceReader;
    private Subscription subscription;
    /**
     * Position of the next article to hand out during populateChildren; it is reset to 0 before
     * each walk so every new list starts at the first preview.
     */
    private int articleIndex = 0;

    public NewsArticlesGroup(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        titleText = getUIAttributeStringValue("title", null);
        layout = getUIAttributeUIObjectValue("layout", null);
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
        // Without a "layout" attribute, the group shows only its header: no child and no source
        // reader are created, so no articles are ever requested.
        if (layout != null) {
            LinearLayout v = (LinearLayout) view.findViewById(R.id.linear);

            // The layout object's "typename" attribute is read as a string to choose the component
            // class; its params and private params configure the child.
            childComponent = UIComponentFactory.getUIComponent(layout.getAttribute("typename")
                            .getValue().toString(), layout.getParams(), layout.getPrivateParams(),
                    getContext(), this, getFragmentManager());

            if (childComponent != null) {
                v.addView(childComponent.getView());
                // The reader is created only after the child view is added, so articles are
                // requested only when there are previews to put them in.
                sourceReader = new SourceReader(getStationId(), getUIAttribute("sources"), sourceReaderListener);
            }
        }
    }

    private void loadArticles() {
        // Dropping any earlier subscription keeps two article streams from feeding the same group
        // when the sources are reported again.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = NewsManager.getInstance().subscribe(sources, new Action1<List<Article>>() {
            @Override
            public void call(List<Article> articles) {
                // dropped once the view is gone
                if (view != null) {
                    log("got ", articles.size(), " articles");
                    NewsArticlesGroup.this.articles = articles;
                    // The list is stored at once but handed out in a runnable posted to the view.
                    // childComponent is checked again inside it because clean may have run before
                    // the runnable executes.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (childComponent != null) {
                                articleIndex = 0;
                                populateChildren(childComponent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Depth-first walk that hands out the articles in order to each ArticlePreview it finds.
     * Previews beyond the articles keep their content.
     */
    private void populateChildren(UIComponent component) {
        if (component instanceof ArticlePreview) {
            // Example: with three previews and two articles, the first two previews get articles 0
            // and 1 and the third keeps its content.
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
        // The list opens with the sources read so far; until the reader reports, sources is still
        // null.
        openView(NewsList.createUIObject(this, sources, titleText));
    }

    @Override
    public void clean() {
        super.clean();

        // Unsubscribing stops further lists from arriving. Nulling the reader and the child makes
        // a runnable that is already posted skip the population step.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (sourceReader != null) {
            sourceReader.clean();
            sourceReader = null;
        }
        if (childComponent != null) {
            childComponent.clean();
            childComponent = null;
        }
    }

    private SourceReader.SourceReaderListener sourceReaderListener = new SourceReader.SourceReaderListener() {
        @Override
        public void onSourcesRead(ArrayList<Source> value) {
            // Each report replaces the stored sources and reloads the articles for them.
            log("onSourcesRead", "size=" + value.size());
            sources = value;
            loadArticles();
        }
    };
}
