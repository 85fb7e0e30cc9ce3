/*
 * Stand-in for TakePhoto's TResult (com.jph.takephoto.model): the pictures one take or pick gave.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;
    private final TImage image;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
        // A null list throws a NullPointerException in this stub, unlike TakePhoto's TResult,
        // which checks for null and leaves image null.
        this.image = images.isEmpty() ? null : images.get(0);
    }

    public static TResult of(TImage image) {
        ArrayList<TImage> images = new ArrayList<>();
        images.add(image);
        return new TResult(images);
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    public TImage getImage() {
        return image;
    }
}
