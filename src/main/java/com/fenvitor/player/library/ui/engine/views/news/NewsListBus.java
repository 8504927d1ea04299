package com.fenvitor.player.library.ui.engine.views.news;

import com.fenvitor.player.library.managers.EventBus;
import com.fenvitor.player.library.managers.news.Article;

/**
 * Articles clicked in a news list; NewsList opens them.
 */
public class NewsListBus extends EventBus<Article> {
    private static final NewsListBus instance = new NewsListBus();

    public static NewsListBus getInstance() {
        return instance;
    }
}
