package net.yazeed44.imagepicker.model;

/**
 * Stand-in for the image picker's chosen picture (the picker is not served): its file path.
 */
public class ImageEntry {

    public final String path;

    public ImageEntry(String path) {
        this.path = path;
    }
}
