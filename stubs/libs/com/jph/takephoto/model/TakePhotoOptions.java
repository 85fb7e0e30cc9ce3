/*
 * Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto.model): how pictures are picked.
 */
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;
    /**
     * Nothing here reads this flag. The library uses it to turn photos upright.
     */
    private boolean correctImage;

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
