/*
 * Supplies the news pager's pages, one NewsListFragment for each entry in sourceList. The first
 * entry holds every source, and each of the others holds one source. Page titles are derived from
 * those lists, and hide_tabs collapses the pager to the first page.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.news.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Index 0 is the full source list, and later indices are single-source lists in source order.
     * Example: three sources give four entries, while one source gives only the first.
     */
    private List<ArrayList<Source>> sourceList = new ArrayList<>();
    private NewsList newsList;
    private boolean hideTabs;

    public NewsListPagerAdapter(FragmentManager fm, NewsList newsList) {
        super(fm);
        this.newsList = newsList;

        // first tab is always a list with all sources
        this.sourceList.add(newsList.getSources());

        // other tabs are added based on each source's type, only if there is more than one source
        if (newsList.getSources().size() > 1) {
            for (Source source : newsList.getSources()) {
                this.sourceList.add(new ArrayList<>(Collections.singletonList(source)));
            }
        }
        // Read from the same attribute NewsList uses, so getCount and getPageTitle agree with the
        // hidden tab strip.
        hideTabs = newsList.getUIAttributeBooleanValue("hide_tabs", false);

    }

    @Override public Fragment getItem(int position) {
        // Builds a new fragment whenever FragmentStatePagerAdapter needs one for a page;
        // max_entries defaults to 0, which the fragment treats as no limit.
        return NewsListFragment.newInstance(
                sourceList.get(position),
                newsList.getUIAttributeIntValue("max_entries", 0),
                newsList.getColorUIAttribute("text_color", newsList.getColor(R.color.an_news_all_text_title)));
    }

    @Override public int getCount() {
        // With hide_tabs, only the all-sources page exists.
        return hideTabs ? 1 : sourceList.size();
    }

    @Override public CharSequence getPageTitle(int position) {
        String title;
        List<Source> currentList = sourceList.get(position);
        // Empty lists and hidden tabs get no title, and a multi-source list is the "all" tab. A
        // single source uses its display name, otherwise its type's localized name in upper case,
        // otherwise the page index as text.
        if (currentList.size() == 0 || hideTabs) {
            // Show all items in one tab, hence no tab title necessary
            title = "";
        } else if (currentList.size() > 1) {
            title = StringsManager.getInstance().getString(R.string.an_all);
        } else {
            if (currentList.get(0).getDisplayName() != null) {
                title = currentList.get(0).getDisplayName();
            } else {
                switch (currentList.get(0).getType()) {
                    case FACEBOOK: title = StringsManager.getInstance().getString(R.string.an_facebook).toUpperCase(); break;
                    case RSS: title = StringsManager.getInstance().getString(R.string.an_rss).toUpperCase(); break;
                    case TWITTER: title = StringsManager.getInstance().getString(R.string.an_twitter).toUpperCase(); break;
                    default: title = "" + position;
                }
            }
        }
        return title;
    }
}
