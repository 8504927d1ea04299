/*
 * Supplies one PhotoListFragment per photo URI to a view pager. FragmentStatePagerAdapter may
 * destroy off-screen pages and later recreate them through getItem.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoListPagerAdapter extends FragmentStatePagerAdapter {

    public PhotoListPagerAdapter(FragmentManager fm, List<String> photoUri) {
        super(fm);
        this.photoUriList = photoUri;
    }

    private List<String> photoUriList;

    @Override
    public Fragment getItem(int position) {
        // The position must lie within 0..size-1 of the list, as reported by getCount.
        return PhotoListFragment.newInstance(photoUriList.get(position));
    }


    @Override
    public int getCount() {
        return photoUriList.size();
    }
}
