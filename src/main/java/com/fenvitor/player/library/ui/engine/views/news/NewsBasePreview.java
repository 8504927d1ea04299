package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.List;

import rx.Subscription;

/**
 * Preview of the latest news articles: a header, and one entry per article (up to "max_entries",
 * 3 by default) with its image, or a background of its network when it has none, its title, text
 * and date. Subclasses bring the articles (of any class) through addArticles and tell how to read
 * and open them.
 */
public abstract class NewsBasePreview extends Preview {

    private static final int DEFAULT_MAX_ENTRIES = 3;

    public enum ArticleBackground {NONE, FACEBOOK, TWITTER, RSS}

    /**
     * The subscription that delivers the articles; unsubscribed in clean().
     */
    protected Subscription subscription;

    private List<?> articles;
    private LinearLayout articlesLayout;
    private SpinKitView loadingIndicator;
    private int maxEntries;

    public NewsBasePreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        maxEntries = getUIAttributeIntValue("max_entries", DEFAULT_MAX_ENTRIES);
    }

    /**
     * Subscribes to the articles, storing the subscription in {@link #subscription} and handing each
     * list to {@link #addArticles(List)}.
     */
    public abstract void registerNewsSource();

    public abstract String getArticleId(Object article);

    public abstract ArticleBackground getArticleBackground(Object article);

    public abstract void openArticle(Object article);

    public abstract String getArticleImage(Object article);

    public abstract String getArticleTitle(Object article);

    public abstract String getArticleText(Object article);

    /**
     * Sets the date text of an entry, and the icon of the article's network.
     */
    protected abstract void setupDateView(TextView dateTV, Object article);

    @Override
    protected int getViewId() {
        return R.layout.an_news_preview;
    }

    @Override
    protected void prepareView(View root) {
        articlesLayout = (LinearLayout) root.findViewById(R.id.articles);
        setupLoadingIndicator(root);
        registerNewsSource();
        // articles that arrived before the view was built are shown now
        showArticles();
    }

    /**
     * Shows the first articles of the list, newest as given by the subscriber. The list may come
     * before the view exists; it is kept and shown once the view is prepared.
     */
    protected void addArticles(List<?> articles) {
        log("addArticles", articles != null ? articles.size() : null);
        this.articles = articles;
        showArticles();
    }

    private void showArticles() {
        if (articles == null || articlesLayout == null) {
            return;
        }
        loadingIndicator.setVisibility(View.GONE);

        int count = maxEntries > 0 ? Math.min(maxEntries, articles.size()) : articles.size();

        // entries are reused; an entry that already shows the same article is left as it is
        for (int i = 0; i < count; i++) {
            View entry;
            if (i < articlesLayout.getChildCount()) {
                entry = articlesLayout.getChildAt(i);
            } else {
                entry = getLayoutInflater().inflate(R.layout.an_news_preview_entry, articlesLayout, false);
                articlesLayout.addView(entry);
            }
            Object article = articles.get(i);
            String id = getArticleId(article);
            if (id == null || !id.equals(entry.getTag())) {
                bindEntry(entry, article);
                entry.setTag(id);
            }
        }

        while (articlesLayout.getChildCount() > count) {
            View entry = articlesLayout.getChildAt(count);
            entry.setOnClickListener(null);
            articlesLayout.removeViewAt(count);
        }
    }

    private void bindEntry(View entry, final Object article) {
        int textColor = getContentTextColor();

        TextView title = (TextView) entry.findViewById(R.id.title);
        title.setTextColor(textColor);
        setTextOrHide(title, getArticleTitle(article));

        TextView text = (TextView) entry.findViewById(R.id.text);
        text.setTextColor(Util.getColorWithOpacity(textColor, 90));
        setTextOrHide(text, getArticleText(article));

        TextView date = (TextView) entry.findViewById(R.id.date);
        date.setTextColor(Util.getColorWithOpacity(textColor, 80));
        setupDateView(date, article);

        ImageView image = (ImageView) entry.findViewById(R.id.image);
        ArticleBackground background = getArticleBackground(article);
        String imageUrl = getArticleImage(article);
        if (background == null || background == ArticleBackground.NONE) {
            if (imageUrl != null) {
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(getContext(), imageUrl).into(image);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            image.setVisibility(View.VISIBLE);
            // a load still running for the entry's earlier article must not replace the background
            Glide.clear(image);
            image.setImageResource(getBackgroundResource(background));
        }

        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(article);
            }
        });
    }

    private void setTextOrHide(TextView textView, String text) {
        if (text != null && text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private int getBackgroundResource(ArticleBackground background) {
        switch (background) {
            case FACEBOOK:
                return R.drawable.an_news_background_facebook;
            case TWITTER:
                return R.drawable.an_news_background_twitter;
            case RSS:
            default:
                return R.drawable.an_news_background_rss;
        }
    }

    private void setupLoadingIndicator(View view) {
        loadingIndicator = (SpinKitView) view.findViewById(R.id.spin_kit);
        Sprite drawable = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(drawable);
        UIAttribute colorAttribute = getUIAttribute("loading_indicator_color");
        if (colorAttribute != null) {
            loadingIndicator.getIndeterminateDrawable().setColor(colorAttribute.getColorValue());
        } else {
            loadingIndicator.getIndeterminateDrawable().setColor(getColor(R.color.an_loading_indicator_color));
        }
    }

    @Override
    public void clean() {
        super.clean();

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (articlesLayout != null) {
            for (int i = 0; i < articlesLayout.getChildCount(); i++) {
                articlesLayout.getChildAt(i).setOnClickListener(null);
            }
            articlesLayout = null;
        }
        loadingIndicator = null;
    }
}
