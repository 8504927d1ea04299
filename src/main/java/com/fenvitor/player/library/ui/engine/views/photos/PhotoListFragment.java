/*
 * Shows one photo, loaded by URI through GlideManager, as a page of a pager; tapping the photo
 * closes the dialog registered under the tag photoDialog. The URI travels in the fragment's
 * argument bundle under the key URI, written by newInstance and read in onCreate.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;

public class PhotoListFragment extends Fragment {
    private static final String TAG = PhotoListFragment.class.getSimpleName();
    private String photoUri;

    public static PhotoListFragment newInstance(String photoUri) {

        PhotoListFragment fragment = new PhotoListFragment();
        // Using arguments instead of a constructor parameter keeps the URI available when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putString("URI", photoUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on newInstance having set the arguments; a fragment created any other way
        // has null arguments here.
        photoUri = getArguments().getString("URI");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView "+photoUri);
        View view = inflater.inflate(R.layout.an_photo_fragment, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.image);

        GlideManager.getGlide(getContext(), photoUri).into(photo);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must match the one PhotoListViewAdapter passes to show. If no fragment
                // has that tag, the tap does nothing.
                Fragment ft = getActivity().getSupportFragmentManager().findFragmentByTag("photoDialog");
                if (ft != null) {
                    PhotoDialog photoDialog = (PhotoDialog) ft;
                    photoDialog.dismiss();
                }
            }
        });

        return view;
    }

}
