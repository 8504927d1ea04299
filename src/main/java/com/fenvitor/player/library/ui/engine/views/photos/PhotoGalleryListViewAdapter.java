/*
 * Binds a list of photo galleries to grid entries showing each gallery's image and name. Holders
 * are recycled: bind stores the gallery a holder shows and updates its text and image. The click
 * listener is set once per holder in its constructor and reads the stored gallery at click time,
 * so a tap posts whichever gallery the holder currently shows.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.playerlibrary.model.PhotoGallery;

import java.util.List;

/**
 * Grid entries of the station's galleries: the gallery image and its name. A tap posts the gallery
 * on {@link PhotoGalleryListBus}.
 */
public class PhotoGalleryListViewAdapter extends RecyclerView.Adapter<PhotoGalleryListViewAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Kept by reference; positions and the count are read from this list directly.
     */
    private List<PhotoGallery> items;

    public PhotoGalleryListViewAdapter(LayoutInflater layoutInflater, List<PhotoGallery> items) {
        this.layoutInflater = layoutInflater;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.an_photo_gallery_list_entry, parent, false));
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
        private TextView text;
        private PhotoGallery item;

        public ViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);

            // Set once per holder rather than on every bind, since the listener reads the current
            // item when clicked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder not yet bound has no item, so a tap on it posts nothing.
                    if (item != null) {
                        PhotoGalleryListBus.getInstance().post(item);
                    }
                }
            });
        }

        public void bind(PhotoGallery item) {
            this.item = item;
            text.setText(item.getName());
            // Both branches load into the image, so a recycled holder never keeps the image of a
            // gallery it showed before; a gallery without an image gets the default drawable.
            if (item.getImage() != null) {
                GlideManager.getGlide(image.getContext(), item.getImage()).into(image);
            } else {
                GlideManager.getGlide(image.getContext(), R.drawable.photo_gallery_preview_default_image).into(image);
            }
        }
    }
}
