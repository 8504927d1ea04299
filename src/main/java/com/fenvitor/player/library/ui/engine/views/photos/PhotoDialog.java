package com.fenvitor.player.library.ui.engine.views.photos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos full screen in a pager, starting at the current position. Tapping a photo
 * closes the dialog (see PhotoListFragment).
 */
public class PhotoDialog extends DialogFragment {

    private static final String KEY_PHOTOS = "photos";
    private static final String KEY_POSITION = "position";

    private List<String> photosUri = new ArrayList<>();
    private int currentPosition;

    public void setPhotosUri(List<String> photosUri) {
        this.photosUri = photosUri;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // a recreated dialog gets its photos back from the saved state
        if (savedInstanceState != null) {
            photosUri = savedInstanceState.getStringArrayList(KEY_PHOTOS);
            currentPosition = savedInstanceState.getInt(KEY_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an_photo_dialog, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // The pages live in the dialog, so they go through its child fragment manager.
        pager.setAdapter(new PhotoListPagerAdapter(getChildFragmentManager(), photosUri));
        pager.setCurrentItem(currentPosition, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_PHOTOS, new ArrayList<>(photosUri));
        outState.putInt(KEY_POSITION, currentPosition);
    }
}
