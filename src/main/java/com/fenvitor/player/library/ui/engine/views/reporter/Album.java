/*
 * Holds an album name and its list of Image objects; getImages returns the list itself, so the
 * photo query adds images to it directly.
 */
package com.fenvitor.player.library.ui.engine.views.reporter;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos on the device, newest photo first.
 */
public class Album {
    private String name;
    private List<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }
}
