/*
 * Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config): which media the
 * gallery offers, and the image formats a crop is saved in.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";
    public static final String JPEG = ".JPEG";

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** Whether a file is a video, by its name. */
    public static boolean isVideo(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mkv") || p.endsWith(".webm")
                || p.endsWith(".avi") || p.endsWith(".mov");
    }

    /** Whether a file is an image, by its name. */
    public static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".bmp");
    }
}
