/*
 * Supplies one news list fragment per category to a pager, or a single page with no category when
 * the owning list's hide_tabs attribute is set. Each fragment is built from the station id,
 * max_entries and text_color, which are read from the owning list when the page is created.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.List;

/**
 * Pages the news list fragments of each category. Used by smart news list views
 */
@SuppressWarnings("ALL")
public class SmartNewsListPagerAdapter extends FragmentStatePagerAdapter {

    private List<NewsCategory> categories;
    private SmartNewsList newsList;
    private String aspectRatio;
    private boolean hideTabs;

    public SmartNewsListPagerAdapter(FragmentManager fm, SmartNewsList newsList, List<NewsCategory> categories, String aspectRatio) {
        super(fm);

        this.aspectRatio = aspectRatio;
        this.newsList = newsList;
        this.categories = categories;

        // Read once here. getItem, getCount and getPageTitle all branch on it, so a later change
        // to the attribute does not reach this adapter.
        hideTabs = newsList.getUIAttributeBooleanValue("hide_tabs", false);
    }

    @Override
    public Fragment getItem(int position) {
        // With tabs hidden, the single page gets a null category rather than the first category.
        NewsCategory category = hideTabs ? null : categories.get(position);

        return SmartNewsListFragment.newInstance(newsList.getStationId(),
                category,
                newsList.getUIAttributeIntValue("max_entries", 0),
                newsList.getColorUIAttribute("text_color", newsList.getColor(R.color.an_news_all_text_title)),
                aspectRatio);
    }

    @Override
    public int getCount() {
        return hideTabs ? 1 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageName = "";
        // Titles appear only when tabs are shown and there are at least two categories. With one
        // category, or with tabs hidden, every title is the empty string.
        if (!hideTabs && categories.size() >= 2) {
            // the first tab shows 'All' instead of its category name
            NewsCategory category = categories.get(position);
            pageName = position == 0 ? StringsManager.getInstance().getString(R.string.an_all) : category.getName();
        }
        return pageName;
    }

    /**
     * Drops the references kept for page creation. getItem and getCount read them, so the adapter
     * must not be asked for pages after this call.
     */
    public void clean() {
        categories = null;
        newsList = null;
    }
}
