/*
 * Binds photos to grid cells and, on a tap, opens a PhotoDialog at the tapped photo. Each cell
 * loads its image through GlideManager. The click handler collects every photo's image URI from
 * the adapter's list and passes them, with the tapped position, to the dialog. The dialog is shown
 * on the given FragmentManager under the tag photoDialog, which PhotoListFragment looks up to
 * close it.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.playerlibrary.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoListViewAdapter extends RecyclerView.Adapter<PhotoListViewAdapter.ViewHolder> {

    private final static String TAG = PhotoListViewAdapter.class.getSimpleName();

    private LayoutInflater layoutInflater;
    private List<Photo> items = new ArrayList<>();
    private FragmentManager manager;

    public PhotoListViewAdapter(LayoutInflater layoutInflater, FragmentManager manager, List<Photo> items) {
        this.layoutInflater = layoutInflater;
        // The caller's list replaces the default empty one and is read by position for binding and
        // for building the dialog's URI list.
        this.items = items;
        this.manager = manager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.an_photo_list_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private Photo item;


        public ViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);

            // The listener is attached once per holder and reads the position at tap time, because
            // a holder is reused for different photos.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    //Create the fragment pager dialog
                    PhotoDialog photoDialog = new PhotoDialog();

                    List<String> photos = new ArrayList<>();
                    // The URI list keeps item order, so index i matches adapter position i; a
                    // photo without an image adds a null entry.
                    for(Photo photo: items){
                        photos.add(photo.getImage());
                    }

                    //pass data for fragment pager
                    photoDialog.setPhotosUri(photos);
                    // getAdapterPosition returns NO_POSITION (-1) if the tap arrives while the
                    // adapter's data is being changed.
                    photoDialog.setCurrentPosition(getAdapterPosition());

                    photoDialog.show(manager, "photoDialog");

                }
            });
        }

        public void bind(Photo item) {

            if(item.getImage()!=null) {
                GlideManager.getGlide(image.getContext(), item.getImage()).into(image);
            } else {
                // Resource id 0 clears the image, so a recycled cell does not keep showing the
                // previous photo.
                image.setImageResource(0);
            }

            this.item = item;
        }
    }
}
