package com.fenvitor.player.library.ui.engine.views.smartnews;

import com.fenvitor.player.library.managers.EventBus;
import com.fenvitor.playerlibrary.model.NewsArticle;

/**
 * Requests from the smart news article pages: show the previous or next article, or open an
 * article's link. SmartNewsView carries them out.
 */
public class SmartNewsBrowserBus extends EventBus<SmartNewsBrowserBus.ArticleEvent> {
    private static final SmartNewsBrowserBus instance = new SmartNewsBrowserBus();

    public static SmartNewsBrowserBus getInstance() {
        return instance;
    }

    public static class ArticleEvent {
        public enum Type {PREV_ARTICLE, NEXT_ARTICLE, OPEN_ARTICLE}

        public final Type type;
        // only set for OPEN_ARTICLE
        public final NewsArticle article;

        public ArticleEvent(Type type) {
            this(type, null);
        }

        public ArticleEvent(Type type, NewsArticle article) {
            this.type = type;
            this.article = article;
        }
    }
}
