/*
 * Supplies the article pager with one PressArticleViewFragment per article id, in list order. Each
 * fragment gets the shared station, source and ad lists through its arguments. It gets the owning
 * component through a setter, because the component cannot be stored in a bundle.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvitor.player.library.ui.engine.UIComponent;

import java.util.ArrayList;
import java.util.List;

public class PressArticleViewPagerAdapter extends FragmentStatePagerAdapter {

    private String pressSource;

    private List<String> articleIds;
    private UIComponent uiComponent;
    private String station;
    private ArrayList<String> addUnits;
    private ArrayList<String> addPositions;

    public PressArticleViewPagerAdapter(FragmentManager fm, String pressSource, List<String> articleIds,
                                        String stationId, ArrayList<String> addUnits, ArrayList<String> addPositions, UIComponent uiComponent) {

        super(fm);

        this.pressSource = pressSource;
        this.articleIds = articleIds;
        this.uiComponent = uiComponent;
        this.station = stationId;

        this.addPositions = addPositions;
        this.addUnits = addUnits;

    }

    /**
     * FragmentStatePagerAdapter calls this whenever a page has no live fragment, and applies any
     * saved state of that page to the new fragment afterwards.
     */
    @Override
    public Fragment getItem(int position) {
        PressArticleViewFragment fragment = PressArticleViewFragment.newInstance(station, pressSource,
                articleIds.get(position), addUnits, addPositions);
        fragment.setParentComponent(uiComponent);
        return fragment;
    }

    @Override
    public int getCount() {
        return articleIds.size();
    }

    /**
     * Drops the id list. getCount and getItem both read it, so the adapter must not be used again
     * afterwards.
     */
    public void clean() {
        articleIds = null;
    }
}
