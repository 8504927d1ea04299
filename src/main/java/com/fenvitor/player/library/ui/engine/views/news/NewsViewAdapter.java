/*
 * Supplies the news view's pages from the article list it is given, created on demand by the state
 * pager adapter as the user pages.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.news.Article;

import java.util.List;

/**
 * Pages one NewsViewFragment per article, in list order, each showing the article's website.
 */
public class NewsViewAdapter extends FragmentStatePagerAdapter {
    private List<Article> articles;

    public NewsViewAdapter(FragmentManager fm, List<Article> articles) {
        super(fm);
        this.articles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        String website = articles.get(position).getWebsite();
        // A website gets the analytics addition through appendToUrl; without one, the page
        // receives null and loads nothing.
        return NewsViewFragment.newInstance(website != null ? AnalyticsManager.getInstance().appendToUrl(website) : null);
    }

    @Override
    public int getCount() {
        return articles.size();
    }
}
