package com.fenvitor.player.library.ui.engine.views.photos;

import com.fenvitor.player.library.managers.EventBus;
import com.fenvitor.playerlibrary.model.PhotoGallery;

/**
 * The gallery tapped in a gallery list; PhotoGalleryListView opens its photos.
 */
public class PhotoGalleryListBus extends EventBus<PhotoGallery> {
    private static final PhotoGalleryListBus instance = new PhotoGalleryListBus();

    public static PhotoGalleryListBus getInstance() {
        return instance;
    }
}
