package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.SourceReader;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * UI component of type "news_preview": the latest articles of the station's social news sources
 * (the "sources" attribute, else the station's news configuration). An article opens in the news
 * view, the header opens the news list.
 */
public class NewsPreview extends NewsBasePreview {
    public static final String TYPENAME = "news_preview";

    private SourceReader sourceReader;
    private ArrayList<Source> sources;

    public NewsPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Reads the sources, then subscribes to their merged articles. SourceReader holds its listener
     * weakly, so the listener is kept in a field.
     */
    @Override
    public void registerNewsSource() {
        log("registerNewsSource for " + getStationId());
        sourceReader = new SourceReader(getStationId(), getUIAttribute("sources"), sourceReaderListener);
    }

    /**
     * Subscribes to the articles of the given sources, replacing an earlier subscription.
     */
    protected void subscribeToSources(ArrayList<Source> sources) {
        this.sources = sources;
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (sources.isEmpty()) {
            // nothing will be delivered for no source
            addArticles(Collections.emptyList());
            return;
        }
        subscription = NewsManager.getInstance().subscribe(sources, new Action1<List<Article>>() {
            @Override
            public void call(List<Article> articles) {
                addArticles(articles);
            }
        });
    }

    public ArrayList<Source> getSources() {
        return sources;
    }

    @Override
    public String getArticleId(Object art) {
        return art instanceof Article ? ((Article) art).getId() : null;
    }

    /**
     * Articles with an image get no background; the others get the one of their network.
     */
    @Override
    public ArticleBackground getArticleBackground(Object art) {
        ArticleBackground bg = null;
        if (art instanceof Article) {
            Article article = (Article) art;
            bg = ArticleBackground.NONE;
            if (article.getArticleImage() == null && article.getSource() != null && article.getSource().getType() != null) {
                switch (article.getSource().getType()) {
                    case FACEBOOK:
                        bg = ArticleBackground.FACEBOOK;
                        break;
                    case TWITTER:
                        bg = ArticleBackground.TWITTER;
                        break;
                    case RSS:
                        bg = ArticleBackground.RSS;
                        break;
                }
            }
        }
        return bg;
    }

    /**
     * Opens the article, among the others of the same sources, in the news view. Articles without a
     * website are not opened.
     */
    @Override
    public void openArticle(Object art) {
        if (art instanceof Article) {
            Article article = (Article) art;
            if (article.getWebsite() != null) {
                openView(NewsView.createUIObject(this, article, sources));
            }
        }
    }

    @Override
    public String getArticleImage(Object art) {
        return art instanceof Article ? ((Article) art).getArticleImage() : null;
    }

    @Override
    public String getArticleTitle(Object art) {
        return art instanceof Article ? ((Article) art).getArticleTitle() : null;
    }

    @Override
    public String getArticleText(Object art) {
        return art instanceof Article ? ((Article) art).getArticleText() : null;
    }

    @Override
    protected void setupDateView(TextView dateTV, Object art) {
        if (art instanceof Article) {
            Article article = (Article) art;
            int icon = 0;
            if (article.getSource() != null && article.getSource().getType() != null) {
                switch (article.getSource().getType()) {
                    case FACEBOOK:
                        icon = R.drawable.facebook_icon;
                        break;
                    case TWITTER:
                        icon = R.drawable.twitter_icon;
                        break;
                    case RSS:
                        icon = R.drawable.rss_icon;
                        break;
                }
            }
            dateTV.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            dateTV.setText(DateUtil.getTimeAgo(article.getDate()));
        }
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

    /**
     * Opens the full news list of the same sources.
     */
    @Override
    protected void onHeaderClicked() {
        openView(NewsList.createUIObject(this, sources, getTitle()));
    }

    @Override
    public void clean() {
        super.clean();
        if (sourceReader != null) {
            sourceReader.clean();
            sourceReader = null;
        }
    }

    private SourceReader.SourceReaderListener sourceReaderListener = new SourceReader.SourceReaderListener() {
        @Override
        public void onSourcesRead(ArrayList<Source> value) {
            log("onSourcesRead", "size=" + value.size());
            subscribeToSources(value);
        }
    };
}
