/*
 * Supplies one article page fragment per article in the given list, in list order, and gives each
 * the same text color, which may be null.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitor.playerlibrary.model.NewsArticle;

import java.util.List;

@SuppressWarnings("ALL")
public class SmartNewsViewAdapter extends FragmentStatePagerAdapter {
    private List<NewsArticle> articles;
    private Integer textColor;

    public SmartNewsViewAdapter(FragmentManager fm, List<NewsArticle> articles, Integer textColor) {
        super(fm);
        this.articles = articles;
        this.textColor = textColor;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its own article and the shared color. A null color is simply left
        // out of the fragment's arguments.
        return SmartNewsViewFragment.newInstance(articles.get(position), textColor);
    }

    @Override
    public int getCount() {
        return articles.size();
    }
}
