package com.fenvitor.player.library.ui.engine.views.smartnews;

import com.fenvitor.player.library.managers.EventBus;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;

/**
 * Articles tapped in a smart news list page. SmartNewsList opens them in a SmartNewsView.
 */
public class SmartNewsListBus extends EventBus<SmartNewsListBus.ArticleClick> {
    private static final SmartNewsListBus instance = new SmartNewsListBus();

    public static SmartNewsListBus getInstance() {
        return instance;
    }

    public static class ArticleClick {
        public final NewsArticle article;
        // the category of the page, null for all the articles
        public final NewsCategory category;

        public ArticleClick(NewsArticle article, NewsCategory category) {
            this.article = article;
            this.category = category;
        }
    }
}
