/*
 * Lays out albums as a grid: each album becomes a title item followed by up to six photo tiles.
 * getItemCount flattens the album list into positionMap, which maps each adapter position to
 * either an Album or an Image. getItemViewType and onBindViewHolder then read that map, so they
 * rely on getItemCount having run for the current list. When an album holds more photos than are
 * shown, its last tile becomes a "more" tile carrying the hidden count, and tapping it posts the
 * album instead of a photo to PhotoPickerBus.
 */
package com.fenvitor.player.library.ui.engine.views.reporter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFolderAdapter extends RecyclerView.Adapter<DeviceFolderAdapter.ViewHolder> {


  private final int ITEM_PICTURE = 1;
  private final int ITEM_FOLDER = 2;
  private final int ITEM_MORE = 3;
  /**
   * Upper limit on tiles shown per album; any remaining photos are counted on the last tile.
   */
  private final int MAX_THUMBS = 6;
  private List<Album> albums;
  /**
   * Photo and "more" tiles take one span and album titles take three.
   */
  private GridLayoutManager.SpanSizeLookup spanSizeLookup =
          new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
      return (getItemViewType(position) == ITEM_PICTURE || getItemViewType(position) == ITEM_MORE) ? 1 : 3;
    }
  };
  /**
   * Rebuilt on every getItemCount call; keys run from zero up to the item count minus one, and
   * values are Album or Image.
   */
  private Map<Integer,Object> positionMap;

  public DeviceFolderAdapter(List<Album> albums) {
    positionMap = new HashMap<>();
    this.albums = albums;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    View v;

    if (viewType == ITEM_FOLDER) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_device_album_title, parent, false);
    } else if (viewType == ITEM_PICTURE) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_device_photo_entry, parent, false);
    } else {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_device_photo_more, parent, false);
    }

    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final int viewType = getItemViewType(position);

    if (viewType == ITEM_PICTURE) {
      // Plain photo tile: only the thumbnail is loaded.
      GlideManager.getGlide(holder.photoView.getContext(), ((Image) positionMap.get(position)).getThumbUri()).into(holder.photoView);
    } else if (viewType == ITEM_FOLDER) {
      holder.albumTitle.setText(((Album) positionMap.get(position)).getName());
    } else {
      // "More" tile shows the thumbnail of the last shown image plus the number of hidden photos.
      GlideManager.getGlide(holder.photoView.getContext(), ((Image) positionMap.get(position)).getThumbUri()).into(holder.photoView);
      holder.pictureCount.setText(Integer.toString(((Image) positionMap.get(position)).getMoreCount()));
    }

    // Album titles have no click action; photo tiles post their Image, and "more" tiles post that
    // image's album.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (viewType == ITEM_PICTURE) {
          PhotoPickerBus.getInstance().post(positionMap.get(position));
        } else if (viewType == ITEM_MORE) {
          PhotoPickerBus.getInstance().post(((Image) positionMap.get(position)).getAlbum());
        }
      }
    });

  }

  @Override
  public int getItemCount() {

    // Example: an album with 8 images takes position 0, its images take 1 to 6, the image at 6
    // gets a more count of 2, and the next album starts at 7. The total is the sum over albums of
    // 1 plus the shown image count.
    int position = 0;
    positionMap.clear();

    for (Album album : albums) {
      positionMap.put(position, album);
      int maxPhotos = Math.min(album.getImages().size(), MAX_THUMBS);
      for (int i = 0; i < maxPhotos; i++) {
        position++;
        positionMap.put(position,album.getImages().get(i));
      }

      // position now points at the last image added, so the hidden count is stored on that Image
      // object itself and stays there between calls.
      if (album.getImages().size() > maxPhotos) {
        ((Image )positionMap.get(position)).setMoreCount(album.getImages().size() - maxPhotos);
      }
      position++;
    }

    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // An Image with a positive more count is a "more" tile; any other Image is a photo tile;
    // anything else, the Album entries, is a title.
    return (positionMap.get(position) instanceof Image)
            ? ((Image) positionMap.get(position)).getMoreCount() > 0 ? ITEM_MORE : ITEM_PICTURE
            : ITEM_FOLDER ;
  }

  public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
    return spanSizeLookup;
  }

  /**
   * All three views are looked up for every layout; a view a layout lacks is left null, and
   * onBindViewHolder only touches the views its item type uses.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;
    public TextView pictureCount;
    public TextView albumTitle;

    public ViewHolder(View itemView) {
      super(itemView);

      photoView = (ImageView) itemView.findViewById(R.id.photo);
      albumTitle = (TextView) itemView.findViewById(R.id.album_name);
      pictureCount = (TextView) itemView.findViewById(R.id.picture_count);
    }
  }
}
