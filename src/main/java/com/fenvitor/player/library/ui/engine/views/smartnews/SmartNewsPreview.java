/*
 * Feeds a news preview with the smart news articles of one station and adapts them to the base
 * preview's accessors. registerNewsSource subscribes to the station's news and hands every
 * delivered list to addArticles. The base class then asks the getters below for the id, title,
 * text, image, background and date of each item. Each getter first checks that the item is a
 * NewsArticle and otherwise returns null or does nothing. Tapping an article that has a link opens
 * a smart news view, and tapping the header opens the full smart news list.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.news.NewsBasePreview;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.NewsArticle;

import java.util.List;

import rx.functions.Action1;

/**
 * Overview of the latest smart news articles. It has the same visual style as the news feed articles.
 */
@SuppressWarnings("ALL")
public class SmartNewsPreview extends NewsBasePreview {
    public final static String TYPENAME = "smart_news_preview";

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public SmartNewsPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    /**
     * Subscribe to the smart news of the configured station
     */
    @Override
    public void registerNewsSource() {
        // Input parameter: the station_id
        String stationId = getUIAttribute("station_id").getStringValue();

        log("registerArticleSubscribers for " + stationId);
        // The subscription is kept in the inherited field, and every list the manager emits for
        // this station id is passed to addArticles.
        subscription = SmartNewsManager.getInstance().subscribeToNews(stationId, new Action1<List<NewsArticle>>() {
            @Override
            public void call(List<NewsArticle> news) {
                addArticles(news);
            }
        });
    }

    @Override
    public String getArticleId(Object art) {
        String id = null;
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);
            id = article.getId();
        }

        return id;
    }

    @Override
    public ArticleBackground getArticleBackground(Object art) {
        ArticleBackground bg = null;

        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);

            // An article with an image gets no placeholder background. Only articles without an
            // image pick one by their source type.
            bg = ArticleBackground.NONE;
            if (article.getImage() == null) {
                switch (article.getSourceType()) {
                    case "facebook":
                        bg = ArticleBackground.FACEBOOK;
                        break;
                    case "twitter":
                        bg = ArticleBackground.TWITTER;
                        break;
                    case "rss":
                    // Any source type other than facebook or twitter, rss included, falls back to
                    // the RSS background.
                    default:
                        bg = ArticleBackground.RSS;
                        break;
                }
            }
        }

        return bg;
    }

    @Override
    public void openArticle(Object art) {
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);
            // Articles without a link are not opened. The view is created with a null category,
            // which SmartNewsView then passes to getCategoryNews.
            if (article.getLink() != null) {
                openView(SmartNewsView.createUIObject(this, article, null));
            }
        }
    }

    @Override
    public String getArticleImage(Object art) {
        String imageUrl = null;
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);
            imageUrl = article.getImage();
        }
        return imageUrl;
    }

    @Override
    public String getArticleTitle(Object art) {
        String articleTitle = null;
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);
            articleTitle = article.getTitle();
        }
        return articleTitle;
    }

    @Override
    public String getArticleText(Object art) {
        String articleText = null;
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);
            articleText = article.getDescription();
        }
        return articleText;
    }

    @Override
    protected void setupDateView(TextView dateTV, Object art) {
        if (NewsArticle.class.isInstance(art)) {
            NewsArticle article = NewsArticle.class.cast(art);


            // Facebook and rss each get their own icon. Every other source type shows the twitter
            // icon to the left of the relative time text.
            if (article.getSourceType().equals("facebook")) {
                dateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_icon, 0, 0, 0);
            } else if (article.getSourceType().equals("rss")) {
                dateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rss_icon, 0, 0, 0);
            } else {
                dateTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_icon, 0, 0, 0);
            }

            dateTV.setText(DateUtil.getTimeAgo(article.getDate()));
        }
    }

    @Override
    public String getTitle() {
        // Uses the configured title attribute and falls back to the localized news title.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

    @Override
    protected void onHeaderClicked() {
        // open the full news list
        UIObject obj = new UIObject("smart_news_list", this);
        // The full list is created with this preview as its parent and carries no parameters of
        // its own.
        openView(obj);
    }
}
