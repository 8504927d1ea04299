package com.fenvitor.player.library.ui.engine.views.reporter;

import android.net.Uri;

/**
 * A photo on the device: its media store id and uri, the thumbnail shown for it, and the album it
 * belongs to. moreCount is set when the photo stands for the album's photos that aren't shown.
 */
public class Image {
    private long id;
    private Uri uri;
    private Uri thumbUri;
    private int thumbId;
    private int moreCount;
    private Album album;

    public Image(long id, Uri uri, Album album) {
        this.id = id;
        this.uri = uri;
        this.thumbUri = uri;
        this.album = album;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    public int getMoreCount() {
        return moreCount;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
