/*
 * Shows a flat grid of device photos, one span per cell, and posts the tapped Image to
 * PhotoPickerBus. For each bound photo it asks the media store for a mini thumbnail and stores the
 * resulting thumbnail uri on the Image before loading it. When no thumbnail row comes back, the
 * image's own uri is used instead.
 */
package com.fenvitor.player.library.ui.engine.views.reporter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;

import java.util.List;

public class DevicePhotoAdapter extends RecyclerView.Adapter<DevicePhotoAdapter.ViewHolder> {

  private static final String TAG = DevicePhotoAdapter.class.getSimpleName();

  private Context context;

  private List<Image> photos;
  private GridLayoutManager.SpanSizeLookup spanSizeLookup =
          new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
      // Every photo cell takes a single span.
      return 1;
    }
  };

  public DevicePhotoAdapter(Context context, List<Image> photos) {
    this.photos = photos;
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    View v;

    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_device_photo_entry, parent, false);

    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    // The thumbnail lookup runs on each bind, on the thread that calls onBindViewHolder.
    Image image = photos.get(position);

    // use the mini thumbnail if the media store has one, the full image otherwise
    String thumbId = null;
    // queryMiniThumbnail can return null; a non-null cursor is closed whether or not it held a
    // row.
    Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), image.getId(),
            MediaStore.Images.Thumbnails.MINI_KIND, null);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        // Only the first row's "_id" column is read.
        thumbId = cursor.getString(cursor.getColumnIndex("_id"));
      }
      cursor.close();
    }
    // No thumbnail row: the full image uri is loaded as the thumbnail.
    if (thumbId == null) {
      image.setThumbUri(image.getUri());
    } else {
      // The id string is parsed and stored, then appended to the thumbnails content uri; an id of
      // 42 gives that uri followed by "/42".
      int thumb = Integer.valueOf(thumbId);
      image.setThumbId(thumb);
      image.setThumbUri(Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "" + image.getThumbId()));
    }

    GlideManager.getGlide(holder.photoView.getContext(), image.getThumbUri()).into(holder.photoView);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the position captured at bind time to post the Image from photos.
        PhotoPickerBus.getInstance().post(photos.get(position));
      }
    });
  }

  @Override
  public int getItemCount() {
    // One grid cell per Image in the list.
    return photos.size();
  }

  public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
    return spanSizeLookup;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public ViewHolder(View itemView) {
      super(itemView);

      photoView = (ImageView) itemView.findViewById(R.id.photo);
    }
  }
}
